package com.tencent.android.tpush.service.b;

import android.content.Context;

class i implements Runnable {

    final a c;
    Context b;
    int a_3;

    public i(a owner, Context context, int type) {
        c = owner;
        b = context;
        a_3 = type;
    }

    @Override
    public void run() {
        // Only types 1 and 2 call into the owner; any other type value is just logged as unknown.
        switch (a_3) {
            case 1:
                a.access$700(c, b, null);
                break;
            case 2:
                a.access$800(c, b, -1L);
                break;
            default:
                com.tencent.android.tpush.a.a.h("MessageManager", "unknown report type");
                break;
        }
    }
}
