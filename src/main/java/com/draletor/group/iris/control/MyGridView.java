package com.draletor.group.iris.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView {



    public MyGridView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Sets the expanded height for the gridview depending on how many items are in it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int expandSpec;


        // WRAP_CONTENT is replaced by a huge AT_MOST bound so the grid measures every row instead
        // of scrolling. The shift by 2 keeps the size clear of the two MeasureSpec mode bits.
        if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT )
        {
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        else
        {
            // Any other height should be respected
            expandSpec = heightMeasureSpec;
        }



        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
