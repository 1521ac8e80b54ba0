/*
 * Holds the shared ThreadPoolManager, which is built when this holder class is first initialized.
 */
package cn.braletor.sdk.advert.c;

class SingletonHolder {
    private SingletonHolder() {
    }

    static ThreadPoolManager instance = new ThreadPoolManager();
}
