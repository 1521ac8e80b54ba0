package com.calnovo.fragment;

/**
 * A request to show a fragment: its class and the arguments handed to it.
 */
public class FragmentRequest {
    public Class<?> fragmentClass;
    public Object arguments;
}
