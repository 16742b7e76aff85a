/*
 * A TextView drawn as an outlined tag, whose text color and 1-pixel background stroke color come
 * from paired color resources. The pair is picked either by a numeric type or by matching the
 * label text against fixed strings. Both constructors install the type_shape drawable as the
 * background. Both setters then cast that background to GradientDrawable, mutate it and recolor
 * its stroke. So either setter can be called repeatedly to restyle the same view.
 */
package com.daldania.doctor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daldania.doctor.R;

public class TagTextView extends TextView {
	private Context context;
	public TagTextView(Context context) {
		super(context);
		this.context = context;
		// The setters below cast the background to GradientDrawable, so this resource has to
		// inflate as one and must still be the background when they run.
		this.setBackgroundResource(R.drawable.type_shape);
	}
	
	public TagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setBackgroundResource(R.drawable.type_shape);
	}

	@SuppressLint("NewApi")
	public void setStokeColor(int type, String name) {
		this.setText(name);
		// mutate so the stroke color is not shared with other views using the same drawable
		GradientDrawable background = (GradientDrawable) this.getBackground().mutate();
		Resources resources = this.getResources();
		  switch (type) {
		  case 0:
			  this.setTextColor(resources.getColor(R.color.video_text));
		      background.setStroke(1, resources.getColor(R.color.video_stroke));
		      break;
          case 1:
        	  this.setTextColor(resources.getColor(R.color.news_text));
	    	  background.setStroke(1, resources.getColor(R.color.news_stroke));
		      break ;
          case 2:
        	  this.setTextColor(resources.getColor(R.color.question_text));
	    	  background.setStroke(1, resources.getColor(R.color.question_stroke));
		      break ;
          case 3:
        	  this.setTextColor(resources.getColor(R.color.topic_text));
	    	  background.setStroke(1, resources.getColor(R.color.topic_stroke));
		      break ;
          case 4:
        	  this.setTextColor(resources.getColor(R.color.goods_text));
	    	  background.setStroke(1, resources.getColor(R.color.goods_stroke));
		      break ;
          case 5:
        	  this.setTextColor(resources.getColor(R.color.export_text));
	    	  background.setStroke(1, resources.getColor(R.color.export_stroke));
		      break ;
		  case 6:
			  this.setTextColor(resources.getColor(R.color.test_text));
	    	  background.setStroke(1, resources.getColor(R.color.test_stroke));
		      break ;
		  default:
			  this.setTextColor(resources.getColor(R.color.other_text));
	    	  background.setStroke(1, resources.getColor(R.color.other_stroke));
		      break;
		  }
		  
		  // Puts the recolored drawable back as the background, so the stroke change applies to
		  // this view.
		  this.setBackgroundDrawable(background);
	}
	
	@SuppressLint("NewApi")
	public void setStokeColor(String name) {
		this.setText(name);
		// mutate so the stroke color is not shared with other views using the same drawable
		GradientDrawable background = (GradientDrawable) this.getBackground().mutate();
		Resources resources = this.getResources();
		  if(name.equals("视频")) {
			    this.setTextColor(resources.getColor(R.color.video_text));
			    background.setStroke(1, resources.getColor(R.color.video_stroke));
          } else if (name.equals("资讯")) {
        	    this.setTextColor(resources.getColor(R.color.news_text));
			    background.setStroke(1, resources.getColor(R.color.news_stroke));
          } else if (name.equals("问答")) {
        	    this.setTextColor(resources.getColor(R.color.question_text));
			    background.setStroke(1, resources.getColor(R.color.question_stroke));
          } else if (name.equals("话题")) {
        	    this.setTextColor(resources.getColor(R.color.topic_text));
			    background.setStroke(1, resources.getColor(R.color.topic_stroke));
          } else if (name.equals("福利")) {
        	    this.setTextColor(resources.getColor(R.color.goods_text));
			    background.setStroke(1, resources.getColor(R.color.goods_stroke));
          } else if (name.equals("专家在线")) {
        	    this.setTextColor(resources.getColor(R.color.export_text));
			    background.setStroke(1, resources.getColor(R.color.export_stroke));
		  } else if (name.equals("自测")) {
			    this.setTextColor(resources.getColor(R.color.test_text));
          	    background.setStroke(1, resources.getColor(R.color.test_stroke));
          } else {
        	    this.setTextColor(resources.getColor(R.color.other_text));
			    background.setStroke(1, resources.getColor(R.color.other_stroke));
		  }
		  
		  // setBackground exists only from API 16, so older devices fall back to
		  // setBackgroundDrawable, and the SuppressLint annotation silences the lint check for the
		  // newer call.
		  if(android.os.Build.VERSION.SDK_INT >= 16) {
			  this.setBackground(background);
		  } else {
			  this.setBackgroundDrawable(background);
		  }
		  
	}
}
