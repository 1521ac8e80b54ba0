package lib.toolkit.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class DownloadManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anHttpErrorFailsTheDownloadAndEndsItsTask() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        DownloadManager manager = DownloadManager.getInstance("test");
        CountDownLatch failed = new CountDownLatch(1);
        manager.download(new DownloadCallback() {
            public boolean isEnabled() {
                return true;
            }

            public void onDownloadStateChanged(String ip, String localPath, String fileName, String targetName, String tag, int state, int downloadProgress, long totalSize, Exception exc) {
                if (state == -1) failed.countDown();
            }
        }, server.url("/b").toString(), new File(folder.getRoot(), "b.bin").getPath(), "b");
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        assertEquals(0, manager.getTaskCount());
        server.shutdown();
    }
}
