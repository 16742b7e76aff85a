/*
 * Indicator contract tied to a ViewFlow, receiving its scroll offsets and switch callbacks.
 */
package com.daldania.doctor.leshi.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
