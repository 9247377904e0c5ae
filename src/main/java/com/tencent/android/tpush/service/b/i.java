/*
 * Runnable that, when run, picks one of two static calls on a by its type code, passing the stored
 * owner and context; any other code is only logged.
 */
package com.tencent.android.tpush.service.b;

import android.content.Context;

class i implements Runnable {

    final a owner;
    Context context;
    int type;

    public i(a owner, Context context, int type) {
        this.owner = owner;
        this.context = context;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            // Type 1 passes null and type 2 passes -1 as the third argument.
            case 1:
                a.access$700(owner, context, null);
                break;
            case 2:
                a.access$800(owner, context, -1L);
                break;
            default:
                com.tencent.android.tpush.a.a.h("MessageManager", "unknown report type");
                break;
        }
    }
}
