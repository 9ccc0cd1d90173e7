/*
 * Saves a login response off the main thread, user details first and then the token data, and
 * afterwards tells a listener on the main thread. Run it with execute, passing the LoginResponse
 * as the first argument.
 */
package in.telvonix.sudditv.network;

import android.content.Context;
import android.os.AsyncTask;

import in.telvonix.sudditv.login.model.LoginResponse;

import java.lang.ref.WeakReference;

public class TokenWriter extends AsyncTask<LoginResponse, Void, Boolean> {

    private WeakReference<Context> context;
    /**
     * Held weakly, so the listener must be referenced elsewhere or the completion call can be
     * lost.
     */
    private WeakReference<TokenWriterListener> callBack;

    public TokenWriter(Context context, TokenWriterListener listener) {
        this.context = new WeakReference<>(context);
        this.callBack = new WeakReference<>(listener);
    }

    @Override
    protected Boolean doInBackground(LoginResponse... params) {
        AccessTokenHelper.storeUserInfo(context.get(), params[0].data.user);
        return AccessTokenHelper.storeTokenInfo(context.get(), params[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The listener hears of completion even when the token write failed, since the Boolean
        // result is not passed on.
        if(callBack != null && callBack.get() != null){
            callBack.get().onCompleteTokenWrite();
        }
    }

    public interface TokenWriterListener {
        void onCompleteTokenWrite();
    }
}
