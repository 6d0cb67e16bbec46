/*
 * Runs one server request as an AsyncTask and hands the answer over by writing it to shared
 * preferences instead of returning it to a caller. The file is named after the app_name resource,
 * the same one AISouatari4M polls under the "sv_pnt" key.
 */
package jp.eldeza.apli.othelloanalysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

public class ServerAsyncRequest extends AsyncTask<String, String, StringBuffer> {
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;
    private String appName = null;
    private MainActivity mActivity;

    public ServerAsyncRequest(MainActivity activity) {
        mActivity = activity;
        this.appName = this.mActivity.getResources().getString(this.mActivity.getResources().getIdentifier("app_name","string",this.mActivity.getPackageName()));
        this.preferences = this.mActivity.getSharedPreferences(this.appName,Context.MODE_PRIVATE);
        // One editor, created here and used from doInBackground.
        this.editor = this.preferences.edit();

    }

    @Override
    protected StringBuffer doInBackground(String... params) {
        // params hold the URL and the request body, in that order, as request() passes them.
        String uri = params[0];
        String param = params[1];
        Log.e("!!!!!!!","url:"+uri+" input:"+param);
        StringBuffer res = Server.get(uri,param);

        Log.e("!!!!!!!","res:"+res);
        // When Server.get fails, res is null and "" is stored, which also ends the AI's wait.
        this.editor.putString("sv_pnt",res == null ? "" : res.toString());
        // commit writes synchronously on this background thread, so the value is stored before the
        // task completes.
        this.editor.commit();
        return res;
    }

    /**
     * Runs on the main thread after doInBackground; the answer is already stored, so it only logs.
     */
    @Override
    public void onPostExecute(StringBuffer res) {
        Log.e("!!!!!!!","ServerAsyncRequest onPostExecute");
    }
}
