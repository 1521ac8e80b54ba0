package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

/** Stand-in for DBFlow's BaseModel: a model that writes itself through its table's adapter. */
@SuppressWarnings("unchecked")
public class BaseModel {
    public enum Action {
        CHANGE, DELETE
    }

    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public boolean save() {
        return adapter().save(this);
    }

    public long insert() {
        return adapter().insert(this);
    }

    public boolean update() {
        return adapter().update(this);
    }

    public boolean delete() {
        return adapter().delete(this);
    }

    public boolean exists() {
        return adapter().exists(this);
    }

    public Async async() {
        return new Async();
    }

    /** Runs the model's writes on the transaction queue. */
    public class Async {
        public void save() {
            Transaction.QUEUE.execute(BaseModel.this::save);
        }
    }
}
