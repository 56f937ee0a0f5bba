package com.evsalix.gamelib.widget;
import android.inputmethodservice.KeyboardView;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.callback.GameInfoCallback;
import com.evsalix.gamelib.callback.VideoQualityCallback;
import com.evsalix.gamelib.sdk.PYGameSDK;
import com.evsalix.gamelib.tcp.Client;
import java.util.UUID;

public class TCPClientActivity extends AppCompatActivity implements KeyboardView.OnKeyboardActionListener, View.OnClickListener, View.OnTouchListener, GameInfoCallback, VideoQualityCallback {
    private static final String TAG;
    private SurfaceHolder surfaceHolder;
    private String mInstanceKey = "";
    private AppStartParam param = new AppStartParam();

    private int buttonA = 0;
    private int buttonB = 0;
    private static long nStreamAnalysis ;

    private com.evsalix.gamelib.widget.ControllerPopup floatWindow;
    private ActivityHandler handler =  new ActivityHandler(this);

    private boolean isError = false;
    private boolean isSurfaceDestroyed = false;
    private boolean isRefuseConnect = false;
    private boolean isDecoderClosed = false;
    private boolean isDecoderOpend = false;
    private boolean isSoftDecoder = false;


    /**
     * Ties the native Client's lifetime to the surface. isDecoderOpend and isDecoderClosed keep
     * CreateClient and DestroyClient paired, so each surface lifetime creates at most one client
     * and destroys it at most once.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if(param != null){
                Log.i(TAG, "codec = "+param.getCodec());

                // A surface that was destroyed and then recreated comes here. After an error no
                // client is created in this branch; the handler acts on the reported status
                // instead.
                if(isSurfaceDestroyed){
                    if(isError){
                        // After an error, ask the SDK for the instance status and report it to the handler
                        PYGameSDK.getInstance(TCPClientActivity.this).queryInstanceStatus(mInstanceKey, new PYGameSDK.InstanceCallback() {
                            @Override
                            public void onResult(int status, int errorType, String instanceIp) {
                                Message msg = Message.obtain();
                                // Under code 20 the message carries the instance status in arg1
                                // and the error type in arg2.
                                msg.what = 20;
                                msg.arg1 = status;
                                msg.arg2 = errorType;
                                handler.sendMessage(msg);
                            }
                        });
                    }else{
                        isError = false;
                        isSurfaceDestroyed = false;

                        // A random UUID with its dashes removed is 32 lowercase hex characters,
                        // and the same value is passed twice.
                        String uuid = UUID.randomUUID().toString().replace("-","").toLowerCase();
                        if (!isDecoderOpend)
                        {
                            Client.CreateClient(param.getConfig().getServerDomainUrl(),String.valueOf(
                                    param.getConfig().getServerDomainPort()),mInstanceKey, uuid,uuid,
                                    surfaceHolder.getSurface(),param.getCodec(),isSoftDecoder);
                            // Only the recreate path uploads info again; the first creation just
                            // starts the timer.
                            uploadInfo();
                            startTimer();
                        }

                        isDecoderOpend = true;
                        isDecoderClosed = false;
                    }
                }else{
                    isError = false;
                    isSurfaceDestroyed = false;
                    String uuid = UUID.randomUUID().toString().replace("-","").toLowerCase();
                    if (!isDecoderOpend){
                        Client.CreateClient(param.getConfig().getServerDomainUrl(),String.valueOf(
                                param.getConfig().getServerDomainPort()),mInstanceKey,
                                uuid,uuid,surfaceHolder.getSurface(),param.getCodec(),isSoftDecoder);
                        startTimer();
                    }
                    isDecoderOpend = true;
                    isDecoderClosed = false;
                }
            }


        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surface ondestroy");
            // Set first so that the next surfaceCreated takes the recreate branch.
            isSurfaceDestroyed = true;

            // When the connection was refused, the client and both decoder flags are left as they
            // are.
            if (!isRefuseConnect)
            {
                if (!isDecoderClosed)
                {
                    Log.d(TAG, " Client.DestroyClient begin");
                    // Release the native client before the surface goes away
                    Client.DestroyClient();
                    Log.d(TAG, " Client.DestroyClient end");
                    // nStreamAnalysis is reset together with the client and the timer.
                    nStreamAnalysis = 0;
                    stopTimer();
                }
                isDecoderClosed = true;
                isDecoderOpend = false;
            }
            hideLoading();
            if (floatWindow != null){
                floatWindow.dismiss();
            }
            Log.d(TAG, "surface ondestroy end");
        }

    }
}
