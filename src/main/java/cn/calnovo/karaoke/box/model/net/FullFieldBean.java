package cn.calnovo.karaoke.box.model.net;

/**
 * A response that carries two payloads, data and data1.
 */
public class FullFieldBean<A, B> {
    public A data;
    public B data1;
}
