/*
 * Shows a checkbox list of categories where the final row shows the app version instead of a
 * category. Ticking a box sets the item's select flag and saves "1" or "0" in shared preferences
 * under a key built from the item's index. Two view types keep the recycled category rows and the
 * footer row in separate pools, so each convertView already has the layout its type needs.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Vector;

public class MiAdaptadorCategories extends BaseAdapter {

	
	private View view;
	
	private  Vector<Categorias> lista;
	private  Categorias categoria;
	private Context context;
	/**
	 * Read once in the constructor; it stays null if the package lookup fails.
	 */
	protected String versionName;
	
	
	
	/**
	 * Static, so each new instance replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;
	
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_FOOTER = 1;
	
	
	/**
	 * Category rows fill only checkBox_Select and the footer fills only versionapp.
	 */
	static class holder{
		protected CheckBox checkBox_Select;
		protected TextView versionapp;		
	}
	
	public MiAdaptadorCategories(Context context,Vector<Categorias> list ) {
		
		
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
	
	/**
	 * With 5 entries, positions 0 to 3 are categories and position 4 is the footer, so the last
	 * entry is never shown as a category.
	 */
	@Override
	public int getItemViewType(int position) {
		
		
		// the last row is the footer with the app version
		return (position == getCount() - 1 ? TYPE_FOOTER : TYPE_ITEM);
		
	}
	
	
	 @Override
	 public int getViewTypeCount() 
	 {
		 
		 // Must match the number of distinct values getItemViewType returns, so the ListView keeps
		 // a recycle pool for each layout.
		 return 2;
	 }
	
	
	 @SuppressLint("InflateParams")
	 @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		view=convertView;
		
		
		int rowType = getItemViewType(position);
		switch (rowType) 
		{		
			 		case TYPE_ITEM:
				 
			 			
				 
			 		holder ref = null;
					
					if(view==null)
					{
						
					ref= new holder();
					
					view =inflater.inflate(R.layout.category,null, true);
					
					ref.checkBox_Select=(CheckBox)view.findViewById(R.id.Categoriacheck);
				
					
					   
					
					final holder holderRef=ref;
					
					// The Categorias object comes from the checkbox tag, so a recycled row updates
					// the item it currently shows.
					ref.checkBox_Select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
							
							
								
							categoria=(Categorias) holderRef.checkBox_Select.getTag();
							categoria.setSelect(buttonView.isChecked());
							
							
							// The shared StringBuilder is cleared before reuse. For the entry at
							// index 2 the key is "categoria3despues"; indexOf returns the first
							// equal entry, so duplicates share a key.
							CommonVariables.getSb().setLength(0);																
							String checkedItem = CommonVariables.getSb().append("categoria")												
													.append(lista.indexOf(categoria)+1)
													.append("despues").toString();
							
							// commit writes synchronously on the calling thread.
							CommonVariables.getSPeditor().putString(checkedItem,  String.valueOf((holderRef.checkBox_Select.isChecked() ? 1:0))); 						
							CommonVariables.getSPeditor().commit();
								
						}
				});
					
					  ref.checkBox_Select.setTag(lista.get(position));
					
					
					view.setTag(ref);
					}
					else {
						
						((holder) view.getTag()).checkBox_Select.setTag(lista.get(position));
						
						
					}
					
					holder holderRef=(holder) view.getTag();
					
					holderRef.checkBox_Select.setText(lista.get(position).getCategoria());
					// setChecked fires the listener above when the state changes, which saves the
					// same value again.
					holderRef.checkBox_Select.setChecked(lista.get(position).isSelect());
					
					break;
					
					case TYPE_FOOTER:
										
						holder ref2 = null;
						
						if(view==null)
						{
						ref2= new holder();
						
						view =inflater.inflate(R.layout.categorylastelement,null, true);
							 
						ref2.versionapp= (TextView)view.findViewById(R.id.versionapp2);

						
						
						// The version is put in the tag and read back for the text, giving
						// "<acercade1>: <version>", or "null" when the lookup failed.
						ref2.versionapp.setTag(versionName);
						
						
						view.setTag(ref2);
						}
						else {
							
							((holder) view.getTag()).versionapp.setTag(versionName);
							
						}
						
						holder holderRef2=(holder) view.getTag();
						
						holderRef2.versionapp.setText(context.getResources().getString(R.string.acercade1)+": "+holderRef2.versionapp.getTag());
						
						
					break;
			 }
			
	
		return view;
	}
	
	
	
	
}
