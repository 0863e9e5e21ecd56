/*
 * Fetches curiosities over HTTP on a background thread when the activity is created, and adds one
 * text page per curiosity to the workspace view. The connectivity check comes from BaseActivity,
 * and the restore hook here does nothing, so nothing is fetched again once connectivity returns.
 */
package com.ixdetor.ile.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetor.ile.R;
import com.ixdetor.ile.IxdetorApplication;
import com.ixdetor.ile.model.Curiosity;
import com.ixdetor.ile.util.HttpUtils;
import com.ixdetor.ile.util.LogUtils;
import com.ixdetor.ile.view.Workspace;

import java.util.List;

public class CuriositiesActivity extends BaseActivity {

    private static final String TAG = LogUtils.getTag(CuriositiesActivity.class);
    Workspace workspace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.curiosities_activity);

        workspace = (Workspace)findViewById(R.id.curiosities_workspace);

        new FetchCuriositiesTask(this).execute();
    }

    /**
     * Static, so it holds the activity only through the explicit field; doInBackground runs off
     * the main thread and onPostExecute runs back on it, where views may be touched.
     */
    private static class FetchCuriositiesTask extends AsyncTask<Void, Void, List<Curiosity>> {

        final CuriositiesActivity activity;

        FetchCuriositiesTask(CuriositiesActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPostExecute(List<Curiosity> curiosities) {
            displayCuriosities(curiosities);
        }

        @Override
        protected List<Curiosity> doInBackground(Void... params) {
            return loadCuriosities(params);
        }

        protected List<Curiosity> loadCuriosities(Void... params) {
            return HttpUtils.fetchCuriosities();
        }

        protected void displayCuriosities(List<Curiosity> curiosities)
        {
            // Inflates each page with the application context and no parent, then attaches it to
            // the activity's workspace in list order; an empty list adds nothing.
            LayoutInflater inflater = (LayoutInflater)IxdetorApplication.getAppContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for(Curiosity curiosity: curiosities) {
                ViewGroup cur = (ViewGroup) inflater.inflate(R.layout.curiosity_text, null);
                TextView tv = (TextView)cur.findViewById(R.id.curiosity_text);
                tv.setText(curiosity.getTitle());
                activity.workspace.addView(cur);
            }
        }

    }

    @Override
    protected void onInternetRestored() {

    }
}
