package com.othershe.nicedialog;

/**
 * Stand-in for the outside dialog library's com.othershe.nicedialog.ViewConvertListener: given
 * the dialog's views once its layout is inflated, to fill them and set their listeners.
 */
public abstract class ViewConvertListener {

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
