package org.syvilor.appgcm.potriesreport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

// Contador de mensajes no leídos dibujado sobre una pestaña del TabWidget
public class BadgeView extends TextView {

	public BadgeView(Context context, TabWidget target, int tabIndex) {
		super(context);
		ViewGroup pestana = (ViewGroup) target.getChildTabViewAt(tabIndex);
		// Un único contador por pestaña: el nuevo sustituye al anterior
		for (int i = pestana.getChildCount() - 1; i >= 0; i--) {
			if (pestana.getChildAt(i) instanceof BadgeView) {
				pestana.removeViewAt(i);
			}
		}
		GradientDrawable fondo = new GradientDrawable();
		fondo.setColor(Color.rgb(211, 47, 47));
		fondo.setCornerRadius(40);
		setBackgroundDrawable(fondo);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setPadding(14, 2, 14, 2);
		setVisibility(View.GONE);
		pestana.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	// Posición dentro de la pestaña, con las constantes de android.view.Gravity
	public void setBadgePosition(int gravity) {
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
		requestLayout();
	}

	public void putvalue(int valor) {
		setText(String.valueOf(valor));
	}

	public void resetcount() {
		putvalue(0);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
