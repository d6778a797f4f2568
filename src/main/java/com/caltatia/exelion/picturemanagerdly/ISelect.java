/*
 * Callback that MainActivity registers with its adapter to be told which grid position was
 * toggled.
 */
package com.caltatia.exelion.picturemanagerdly;

//接口，用于回调，通知选择了
public interface ISelect {

    void picSelect(int position);
}
