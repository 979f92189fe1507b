package di;

public interface CmpCallback {
    void onCallBack(int id, String msg);
}
