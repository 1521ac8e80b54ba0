/*
 * Carries only the context and holders, without DBFlow's per-database configs or its open-on-init
 * option.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for DBFlow's FlowConfig: the context and the database holders that FlowManager.init loads. */
public class FlowConfig {
    final Context context;
    final List<Class<? extends DatabaseHolder>> holders;

    FlowConfig(Builder builder) {
        context = builder.context;
        holders = builder.holders;
    }

    public static class Builder {
        private final Context context;
        private final List<Class<? extends DatabaseHolder>> holders = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> holder) {
            holders.add(holder);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
