/*
 * Sends one Volley string request to the URL that StringUtils.buildUrl makes from path and from,
 * then turns the reply into a ResultCallback call. The reply must be JSON. A code of 1 sends its
 * data string to onSuccess, a parse failure goes to onFailure, and any other code only shows a
 * toast. A network error calls onFailure and also shows a dialog: a no-internet one for timeouts
 * and lost connections, or a server-error one whose button restarts the app at SplashActivity. The
 * optional SpinKitView is shown while the request runs and hidden when it completes.
 */
package app.network;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.text.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.util.AppUtils;
import app.util.Prefs;

import com.github.ybq.android.spinkit.SpinKitView;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.SplashActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    /**
     * Read from Prefs once, when the class is first initialized, so a domain saved later is not
     * seen through this field.
     */
    public static final String serverDomain = Prefs.getString("domain", "");

    /**
     * Touches progressBar before queuing, so it must be called on the UI thread, where Volley also
     * delivers both callbacks. from is passed back unchanged with every callback.
     */
    public static void sendRequest(final Context context, final SpinKitView progressBar, final int method, String path, final String from, final Map<String, String> param, final ResultCallback callback) {

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        StringRequest request = new StringRequest(method, StringUtils.buildUrl(path, from), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A null body skips parsing entirely: neither onSuccess nor onFailure runs, and
                // only the spinner is hidden.
                if (response != null) {
                    try {

                        // The body must be JSON with an int "code" and a string "data". Otherwise
                        // the JSONException is logged and reported to onFailure.
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        String data = jsonObject.getString("data");

                        // For example, {"code":1,"data":"ok"} calls onSuccess("ok", from), and
                        // {"code":0,"data":"x"} shows the toast and calls neither callback. A
                        // missing data key throws and goes to onFailure.
                        if (code == 1) {

                            callback.onSuccess(data, from);

                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }

                        } else {
                            // For a code other than 1 the caller gets no callback at all.
                            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(e.getMessage(), from);
                    }
                }

                // Reached after every branch above, including the JSONException catch, so the
                // spinner is hidden whether or not the reply parsed.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i("TAG", StringUtils.builder("onErrorResponse:  == >> ").append(error.getLocalizedMessage()).toString());

                // A TimeoutError carries no message, so onFailure can receive null here. It runs
                // before any dialog appears.
                callback.onFailure(error.getMessage(), from);

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                // Timeouts and lost connections get the no-internet dialog; every other error gets
                // the restart dialog.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    AppUtils.showNoInternetDialog(context);
                } else {
                    // The server-error dialog reuses the update-app layout and relabels its
                    // description and button.
                    final Dialog dialog = new Dialog(context, R.style.ThemeWithCorners);
                    dialog.setContentView(R.layout.updateapp_dialog);
                    TextView txtDescription = dialog.findViewById(R.id.txtDescription);
                    Button btnUpdate = dialog.findViewById(R.id.btnUpdate);

                    txtDescription.setText("Oops! \n Server Error");
                    btnUpdate.setText("Restart App");

                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // NEW_TASK lets the start work from a non-Activity context. With
                            // CLEAR_TOP, an existing SplashActivity in the task has everything
                            // above it finished.
                            context.startActivity(new Intent(context, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
                    dialog.show();
                    // Sizes the shown dialog to 90% of the screen width: a 1080 px screen gives
                    // 972.
                    dialog.getWindow().setLayout((int) (AppUtils.getScreenWidth(context) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                String apiKey = Prefs.getString("api_key", "");
                header.put("Api-key", apiKey);
                // An empty or absent api_key sends no headers at all rather than an empty Api-key
                // header.
                if (apiKey == null || apiKey.equals("")) {
                    return Collections.emptyMap();
                } else {
                    return header;
                }
            }

            @Override
            public Map<String, String> getParams() {
                // Returning null means Volley sends no body. This happens for every method but
                // POST, and for POST when param is null.
                if (method == Request.Method.POST && param != null) {
                    return param;
                }
                return null;
            }
        };

        // Caching is off, so every call goes to the network instead of replaying an earlier
        // response.
        request.setShouldCache(false);
        // The first timeout is 5000 ms, with up to 2 retries and a multiplier of 1. Volley adds
        // timeout times multiplier after each try, so attempts wait 5, 10 and then 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1f));
        // A new RequestQueue, with its own threads, is created on every call rather than shared.
        Volley.newRequestQueue(context).add(request);

    }

    /**
     * Callers subclass this and override both methods. Each base method's throw null raises a
     * NullPointerException, so a missing override fails as soon as that path runs.
     */
    public static class ResultCallback {

        // Meant to be overridden.
        public void onSuccess(String result, String from) {
            throw null;
        }

        // Meant to be overridden.
        public void onFailure(String message, String from) {
            throw null;
        }
    }

}
