/*
 * Gson data holder whose two string fields are read from and written to the JSON keys
 * "kdjz_action" and "kdjz_target".
 */
package com.veltenor.note.share.model;

import com.google.gson.annotations.SerializedName;

public class ShareRequest
{
    @SerializedName("kdjz_action")
    String action;

    @SerializedName("kdjz_target")
    String target;

    public String getAction()
    {
        return action;
    }

    public String getTarget()
    {
        return target;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setTarget(String target)
    {
        this.target = target;
    }
}
