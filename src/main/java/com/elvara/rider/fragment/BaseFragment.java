/*
 * Base fragment that takes the host activity as mContext once the view exists, reads rider profile
 * values from the default preferences, and manages one shared loading dialog.
 */
package com.elvara.rider.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elvara.common.weight.LoadingDialog;

public class BaseFragment extends Fragment {

    public Context mContext;
    private LoadingDialog loadingDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext=getActivity();
    }

    /**
     * Returns 0 when no user id is stored; it needs mContext, so it can be called only after
     * onViewCreated.
     */
    public int getUserId(){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt("userid",0);
    }

    public String getUserName(){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("username","");
    }

    public String getAccount(){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("account","");
    }

    /**
     * Any dialog already showing is closed first, so at most one loading dialog is open.
     */
    public void loading(String message,boolean isCancelable){
        closeLoading();
        loadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage(message)
                .setCancelable(isCancelable)
                .create();
        loadingDialog.show();
    }

    public void closeLoading(){
        if(loadingDialog!=null&&loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
