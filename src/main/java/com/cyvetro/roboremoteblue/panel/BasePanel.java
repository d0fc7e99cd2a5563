/*
 * Looks up one child view by resource ID inside a base view and stores it in m_viewBase, then
 * shows it, hides it or reports whether it is visible.
 */
package com.cyvetro.roboremoteblue.panel;

import android.view.View;

public class BasePanel {
	View m_viewBase;
	
	public BasePanel(View aBaseView, int aResourceID)
	{
		InitView(aBaseView, aResourceID);
	}
	
	public void InitView(View aBaseView, int aResourceID)
	{
		m_viewBase = aBaseView.findViewById(aResourceID);
	}
	
	public void Show()
	{
		m_viewBase.setVisibility(View.VISIBLE);
	}
	
	public void Hide()
	{
		// INVISIBLE keeps the view's layout space, and IsShown returns false for both INVISIBLE
		// and GONE.
		m_viewBase.setVisibility(View.INVISIBLE);
	}
	
	public boolean IsShown()
	{
		return m_viewBase.getVisibility() == View.VISIBLE;
	}
}
