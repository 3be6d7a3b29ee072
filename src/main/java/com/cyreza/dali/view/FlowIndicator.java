package com.cyreza.dali.view;

/**
 * By extending ViewSwitchListener, one implementation receives attachment, scrolling and
 * view-switch callbacks from a ViewFlow and can track its position from all three.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Set the current ViewFlow. This method is called by the ViewFlow when the
     * Indicator is attached to the ViewFlow.
     *
     * @param view
     *            the ViewFlow this indicator is attached to.
     */
    public void setViewFlow(ViewFlow view);

    /**
     * The scroll position has changed. An indicator can react to scrolling
     * events.
     *
     * @param h
     *            the current horizontal scroll origin.
     * @param v
     *            the current vertical scroll origin.
     * @param oldh
     *            the previous horizontal scroll origin.
     * @param oldv
     *            the previous vertical scroll origin.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

}
