/*
 * Singleton microphone controller built on UsbDongleManager's control transfers. findDongleDevice
 * sends a handshake, polls for the reply and, on a recognised reply, stores one of two handshake
 * token objects as the current protocol. The setters send one-byte commands only when that
 * protocol supports the order, so they do nothing before a successful handshake. release also
 * drops the USB manager and context.
 */
package cn.calnovo.karaoke.box.utils.usb;

import android.util.Log;

import cn.calnovo.karaoke.box.utils.dongle.protocol.base.DongleProtocol;
import cn.calnovo.karaoke.box.utils.misc.UsbDongleManager;
import cn.calnovo.karaoke.box.utils.usb.protocol.HandshakeTokenA;
import cn.calnovo.karaoke.box.utils.usb.protocol.HandshakeTokenB;

import common.base.util.text.HexUtil;

/**
 * <p>
 * Description: mic控制器
 */
public class MicController extends UsbDongleManager {

    private static volatile MicController instance;
    public static MicController getInstance(){
        if(instance==null){
            synchronized (MicController.class){
                if(instance==null){
                    instance=new MicController();
                }
            }
        }
        return instance;
    }

    /**
     * 设置混响
     * @param reverb 混响值 ;(0-4)
     */
    public void setReverb(int reverb){
        DongleProtocol.Order order=DongleProtocol.Order.MIC_REVERB_SET;
        if(null==super.protocol||!super.protocol.supportsOrder(order))
            return;
        byte[] buffer=new byte[]{(byte) reverb};
        // Out-of-range values are dropped rather than clamped, so reverb 5 sends nothing.
        if(reverb<=4&&reverb>=0)
            controlTransfer(order.bmRequestType,order.bRequest,order.wvalue,order.wIndex,buffer,buffer.length);
    }

    /**
     * 设置麦克音量
     * @param voice 麦克音量值 ;(0-15)
     */
    public void  setVoiceVolume(int voice){

        DongleProtocol.Order order=DongleProtocol.Order.MIC_VOICE_SET;
        if(null==super.protocol||!super.protocol.supportsOrder(order))
            return;
        byte[] buffer=new byte[]{(byte) voice};
        // Same rule with 0..15: voice 16 sends nothing, and 15 sends the single byte 0x0F.
        if(voice<=15&&voice>=0)
            controlTransfer(order.bmRequestType,order.bRequest,order.wvalue,order.wIndex,buffer,buffer.length);
    }

    /**
     * 设置麦音输出模式；
     * @param model 麦克风的输出模式
     */
    public void setOutputModel(int model){
        DongleProtocol.Order order=DongleProtocol.Order.MIC_OUTPUT_MODEL_SET;
        if(null==protocol||!protocol.supportsOrder(order))
            return;
        byte[] buffer=new byte[]{(byte) model};
        // The mode is not range-checked; only its low 8 bits reach the buffer, so 256 is sent as
        // 0.
        controlTransfer(order.bmRequestType,order.bRequest,order.wvalue,order.wIndex,buffer,buffer.length);
    }


    //发送握手信号，并验证反馈类型
    public synchronized boolean findDongleDevice() {

        // The handshake payload is a fixed five-byte buffer with the converted literal copied to
        // its start.
        byte[] buffer= new byte[5];
        byte[] bs= HexUtil.stringToBytes("NOVAX","UTF-8");
        System.arraycopy(bs,0,buffer,0,bs.length);

        // Unlike the setters, the handshake does not check the current protocol, since its reply
        // is what selects one.
        controlTransfer(DongleProtocol.Order.MIC_HAND_SHAKE.bmRequestType,DongleProtocol.Order.MIC_HAND_SHAKE.bRequest,DongleProtocol.Order.MIC_HAND_SHAKE.wvalue,DongleProtocol.Order.MIC_HAND_SHAKE.wIndex,buffer,buffer.length);

        try {
            Log.d("Novax ------- ", "MIC_HAND_SHAKE data = " + buffer[0] + ", data[1] = " + buffer[1] + ", data[2] = " + buffer[2] + ", data[3] = " + buffer[3] + ", data[4] = " + buffer[4]);
        } catch (Exception e){
            Log.d("Novax ------- ", "MIC_HAND_SHAKE " + e.toString());
        }

        // Up to three queries, each after a one-second sleep, so a failed handshake blocks the
        // calling thread for about three seconds; being synchronized, concurrent callers wait in
        // turn.
        for (int i = 0; i < 3; i++) {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            byte[] buff = new byte[2];
            controlTransfer(DongleProtocol.Order.MIC_HAND_SHAKE_QUERY.bmRequestType,DongleProtocol.Order.MIC_HAND_SHAKE_QUERY.bRequest,DongleProtocol.Order.MIC_HAND_SHAKE_QUERY.wvalue,DongleProtocol.Order.MIC_HAND_SHAKE_QUERY.wIndex,buff,buff.length);

            try {
                Log.d("Novax ------- ", "MIC_HAND_SHAKE_QUERYi = " + i + " data = " + buff[0] + ", data[1] = " + buff[1]);
            } catch (Exception e){
                Log.d("Novax ------- ", "MIC_HAND_SHAKE_QUERY i = " + i + " " + e.toString());
            }

            // The reply's string form is compared with each token's handshake code, token A before
            // token B; the first match sets protocol and returns true.
            String result= HexUtil.bytesToString(buff);

            Log.d("Novax ------- ", "MIC_HAND_SHAKE_QUERY  i = " + i + " result = " + result);

            if (HandshakeTokenA.getInstance().getHandshakeCode().equals(result)) {
                protocol = HandshakeTokenA.getInstance();
                return true;
            } else if (HandshakeTokenB.getInstance().getHandshakeCode().equals(result)) {
                protocol = HandshakeTokenB.getInstance();
                return true;
            }
        }
        // No match after three tries leaves protocol as it was, so a protocol from an earlier
        // handshake stays set.
        return false;
    }

    /**
     * Reports only whether the inherited USB manager is set; release nulls it.
     */
    public boolean isInitialized() {
        return usbManager != null;
    }

    /**
     * True once a dongle has answered the handshake.
     */
    public boolean isConnected() {
        return protocol != null;
    }

    /**
     * Forgets the protocol and any pending permission request, so the dongle must shake hands
     * again.
     */
    public void reset() {
        clearProtocol();
        resetPermissionState();
    }

    public void release() {
        reset();
        usbManager = null;
        context = null;
    }

    /**
     * @return 当前协议的id，无协议时为0
     */
    public int refreshDeviceList() {
        // Only reads the current protocol's id; nothing is refreshed here.
        return null != protocol ? protocol.getProtocolId() : 0;
    }
}
