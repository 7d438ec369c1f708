package com.pelnonix.schoolinfocore.socket;

import android.content.Context;

public final class SocketService_
    extends SocketService
{
    private Context context_;
    private Object rootFragment_;

    private SocketService_(Context context) {
        context_ = context;
        init_();
    }

    private SocketService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SocketService_ getInstance_(Context context) {
        return new SocketService_(context);
    }

    public static SocketService_ getInstance_(Context context, Object rootFragment) {
        return new SocketService_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
