package com.pribelio.usereasyhin.ui.wheel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Abstract Wheel adapter.
 */
public abstract class AbstractWheelAdapter extends WheelAdapter {
	// Item resource meaning a TextView created in code
	private static final int ITEM_TEXTVIEW = -1;
	// Item resource meaning no view
	private static final int EMPTY_ITEM_RESOURCE = 0;
	// Text resource meaning the item view itself
	private static final int NO_RESOURCE = 0;

	// Layout inflater
	protected LayoutInflater inflater;
	
	// Items resources
	protected int itemResource;
	protected int itemTextResource;
	/**
	 * Stays 0 unless a subclass sets it, so getItemView then returns null for a missing
	 * cachedView.
	 */
	protected int emptyItemResource;
	
	// Text settings
    private int textColor = 0xFF101010;
    /**
     * Passed to TextView.setTextSize(float), so the value is in scaled pixels (sp).
     */
    private int textSize = 24;
    
    // Current context
    protected Context context;
    
    /**
     * Constructor
     * @param context the current context
     * @param itemResource the resource ID for a layout file containing a TextView to use when instantiating items views
     * @param itemTextResource the resource ID for a text view in the item layout
     */
    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
        super();
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Constructor
     * @param context the current context
     * @param itemResource the resource ID for a layout file containing a TextView to use when instantiating items views
     */
    protected AbstractWheelAdapter(Context context, int itemResource) {
    	// A text resource of 0 means the root of the inflated layout must itself be a TextView.
    	this(context, itemResource, 0);
    }
    
    /**
     * Constructor
     * @param context the current context
     */
    protected AbstractWheelAdapter(Context context) {
    	// Code-built TextView with no layout and no text id.
    	this (context, ITEM_TEXTVIEW);
    }
    
    public void setTextSize(int size) {
    	this.textSize = size;
    }
    
    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        View view = null;
        // Indexes outside [0, getItemsCount()) yield a null view.
        if (index >= 0 && index < getItemsCount()) {
            if (cachedView == null) {
                cachedView = createItemView(itemResource, parent);
            }
            
            TextView text = findTextView(cachedView, itemTextResource);
            if (text != null) {
                CharSequence textItem = getItemText(index);
                // A null item text is shown as empty, so a recycled view never keeps its old text.
                if (textItem == null)
                    textItem = "";
            	text.setText(textItem);
            	// Only code-built views get the default style; inflated layouts keep their own.
            	if (this.itemResource == ITEM_TEXTVIEW) {
            		applyStyle(text);
            	}
            }
            view = cachedView;
        } else {
        	view = null;
        }
        
        return view;
    }
    
    @Override
    public View getItemView(View cachedView, ViewGroup parent) {
    	
    	if (cachedView == null) {
            cachedView = createItemView(emptyItemResource, parent);
        }
    	
    	if (this.emptyItemResource == ITEM_TEXTVIEW) {
    		if (cachedView instanceof TextView) {
    			applyStyle((TextView)cachedView);
    		}
    	}
    	
    	return cachedView;
    }
    
    /**
     * Applies style to TextView, used for default items
     * @param text the text view
     */
    protected void applyStyle(TextView text) {
    	text.setTextColor(textColor);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(textSize);
        text.setLines(1);
    }
    
    /**
     * Finds text view with specified ID.
     * If resource is 0 then just returns the same view if it is a TextView,
     * or returns null if it is not a TextView
     * @param view the basic view for searching the text view
     * @param textResource the text resource ID
     * @return the TextView
     */
    private TextView findTextView(View view, int textResource) {
        TextView text = null;
        try {
            // A non-TextView root with resource 0 yields null, and the text step is skipped.
            if (textResource == NO_RESOURCE && view instanceof TextView) {
                text = (TextView) view;
            } else if (textResource != NO_RESOURCE) {
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            // Thrown when the id names a view that is not a TextView. An id that is absent gives
            // null instead.
            throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
        
        return text;
    }
	
    /**
     * Returns text for specified item
     * @param index the item index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);
    
    private View createItemView(int resource, ViewGroup parent) {
    	switch (resource) {
    		case ITEM_TEXTVIEW: /* for text view */
    			return new TextView(context);
    			
    		case EMPTY_ITEM_RESOURCE: /*empty view*/
    			return null;
    		
    		default: /*for custom view*/
    			return inflater.inflate(resource, parent, false);
    	}
    }
}
