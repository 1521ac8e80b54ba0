/*
 * Turns text edits in a TextView into debounced query strings, delivered to a QueryListener on the
 * main thread. The constructor subscribes at once, and dispose stops the updates.
 */
package cn.calnovo.karaoke.box.presenter;

import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

public class SearchInputDebouncer {

    /**
     * Only a leading empty text is skipped, because skipWhile lets everything through once its
     * predicate first returns false.
     */
    private boolean skipFirstEmpty = true;
    private Disposable searchSubscription;
    private TextView textView;

    public interface QueryListener extends Consumer<String> {
    }

    /**
     * debounce delivers on RxJava's computation scheduler, which is why results are moved to the
     * main thread before they reach the listener.
     */
    public SearchInputDebouncer(TextView textView, long timeoutMills, QueryListener queryListener) {
        this.textView = textView;

        // textChanges emits the current text at subscription. Without the skip, a view that starts
        // empty would fire an empty query after the timeout.
        searchSubscription = RxTextView.textChanges(textView)
                .debounce(timeoutMills, TimeUnit.MILLISECONDS)
                .skipWhile(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) throws Exception {
                        // 只跳过第一次出现的空文本
                        if (skipFirstEmpty && charSequence.toString().length() <= 0) {
                            skipFirstEmpty = false;
                            return true;
                        }
                        return false;
                    }
                })
                .map(new Function<CharSequence, String>() {
                    @Override
                    public String apply(CharSequence charSequence) throws Exception {
                        return charSequence.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryListener);
    }

    public void dispose() {
        searchSubscription.dispose();
    }

}
