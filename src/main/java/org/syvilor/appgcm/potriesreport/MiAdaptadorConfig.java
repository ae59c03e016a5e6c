/*
 * Shows a list of checkbox rows, each labelled with opcion_config1 and bound to the boolean
 * preference "Config_Opcion1", which defaults to true. Clicking a checkbox writes its new checked
 * state straight to shared preferences. getItemViewType returns only TYPE_ITEM, so getView takes
 * only the item branch and the version footer code is never reached.
 */
package org.syvilor.appgcm.potriesreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class MiAdaptadorConfig extends BaseAdapter {

	
	private View view;
	
	private  ArrayList<Configuracion> lista;
	private Context context;
	protected String versionName;
		
	/**
	 * Static, so each new instance replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;
	
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_FOOTER = 1;
	
	static class holder{
		protected CheckBox checkBox_Select;
		protected TextView versionapp;		
	}
	
	public MiAdaptadorConfig(Context context,ArrayList<Configuracion> list ) {
		
		
        this.lista=list;
        
        this.context=context;
         
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        try{
        	versionName =  this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0 ).versionName;	
		}catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();  
		}
        
    }
		
	@Override
	public int getCount() {
		
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
	
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		
		return TYPE_ITEM;
		
	}
	
	
	 @Override
	 public int getViewTypeCount() 
	 {
		 
		 // Matches the single type that getItemViewType returns.
		 return 1;
	 }
	
	
	 @SuppressLint("InflateParams")
	 @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		view=convertView;
		
		// A fresh holder is created on each call; for a recycled row it is replaced by the holder
		// stored in the row's tag.
		holder ref = new holder();
		
		int rowType = getItemViewType(position);
		switch (rowType) 
		{		
			 		case TYPE_ITEM:
			 			
						if(view==null)
						{
							
						
						view =inflater.inflate(R.layout.configuracion,null, true);
						
						ref.checkBox_Select=(CheckBox)view.findViewById(R.id.Categoriacheck);
						// 10dp converted to pixels
						float density = context.getResources().getDisplayMetrics().density;
						float pxconfig1=10;
						// Converts 10 dp to pixels, rounded to nearest: density 2.0 gives 20.5,
						// which becomes 20; density 1.5 gives 15.5, which becomes 15.
						int px = (int) (density * pxconfig1 + 0.5f);
						// The extra left padding is added only on inflation, so recycled rows do
						// not pile it up.
						ref.checkBox_Select.setPadding(ref.checkBox_Select.getPaddingLeft()+px,
								ref.checkBox_Select.getPaddingTop(), 
								ref.checkBox_Select.getPaddingRight(),
								ref.checkBox_Select.getPaddingBottom());	
						   
						ref.checkBox_Select.setTag(position);
						view.setTag(ref);
						}
						else {						
						
							ref=(holder) view.getTag();
							ref.checkBox_Select.setTag(position);
							
						}
						
						ref.checkBox_Select.setText(context.getResources().getString(R.string.opcion_config1));
						// The tag ends up as position + 1, for example 1 for row 0; the click
						// handler reads only the checkbox state.
						ref.checkBox_Select.setTag(position+1);					
						// Falls back to true when the key has never been saved.
						ref.checkBox_Select.setChecked(CommonVariables.getSP().getBoolean("Config_Opcion1", true));
							
						// An OnClickListener is used rather than a checked-change listener, so the
						// setChecked call above does not write to preferences. The listener is
						// replaced on each bind.
						ref.checkBox_Select.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								CheckBox cb = (CheckBox) v;
								CommonVariables.getSb().setLength(0);								
								CommonVariables.getSPeditor().putBoolean("Config_Opcion1", cb.isChecked());
								
								// commit writes synchronously on the UI thread.
								CommonVariables.getSPeditor().commit();
									
							}
					});
					
					
						break;
					
					case TYPE_FOOTER:
						
						if(view==null)
						{
						
						
						view =inflater.inflate(R.layout.categorylastelement,null, true);
							 
						ref.versionapp= (TextView)view.findViewById(R.id.versionapp2);
						
						ref.versionapp.setTag(versionName);
							
						view.setTag(ref);
						}
						else {
							
							(ref=(holder) view.getTag()).versionapp.setTag(versionName);
							
						}
						
						ref.versionapp.setText(context.getResources().getString(R.string.acercade1)+": "+ref.versionapp.getTag());
						
					break;
			 }
			
	
		return view;
	}
	
	
	
	
}
