/*
 * Shows one image loaded by xUtils BitmapUtils inside a RelativeLayout built in code, and can
 * optionally be dragged and pinch-zoomed. newInstance writes the fields directly, without an
 * arguments Bundle. Only bigPicUrl is written to and restored from the saved state, so a fragment
 * the system re-creates gets width, height and scale at their Java defaults. When scaling is
 * enabled, TouchListener snapshots the image matrix when a gesture starts. On each move event it
 * rebuilds a translation or scale from that snapshot and applies it to imageView.
 */
package com.tornevel.ddl.fragment;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.BitmapUtils;

public final class PicFragment extends Fragment {
	private static final String KEY_CONTENT = "PIC";
	private ImageView imageView;
	private String bigPicUrl = "";
	private int width, height;
	private boolean scale;
	
	/**
	 * width and height only set the aspect ratio used in onCreateView; a width of 0 selects the
	 * full-width, wrap-content layout instead.
	 */
	public static PicFragment newInstance(String bigPic,String smallPic, int width,int height,boolean enableScale){
		PicFragment fragment = new PicFragment();
		fragment.bigPicUrl = bigPic;
		fragment.width = width;
		fragment.height = height;
		fragment.scale = enableScale;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 恢复保存的 状态
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			bigPicUrl = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new loader with three threads and memory and disk caching is built on every
		// onCreateView call; display then loads bigPicUrl into imageView.
		BitmapUtils bitmapUtils= new BitmapUtils(getActivity());
		bitmapUtils.configThreadPoolSize(3);  
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
		RelativeLayout.LayoutParams bigImageParam;
		// Checking for zero avoids a division by zero. Otherwise the image spans Utils.screenWidth
		// and its height keeps the given ratio: screenWidth 720, width 400 and height 300 give
		// 720*300/400 = 540. The multiplication comes first, so integer truncation happens only
		// once.
		if(width == 0){
			bigImageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  
		            RelativeLayout.LayoutParams.WRAP_CONTENT);
		}else{
			bigImageParam = new RelativeLayout.LayoutParams(Utils.screenWidth,  
		            Utils.screenWidth * height / width);  
		}
		bigImageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView = new ImageView(getActivity());
		// The MATRIX scale type is what makes the listener's setImageMatrix calls visible; FIT_XY
		// instead stretches the bitmap to the computed bounds.
		if(scale){
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			 //设置Touch监听  
	        imageView.setOnTouchListener(new TouchListener());
		}else{
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		bitmapUtils.display(imageView, bigPicUrl); 
		RelativeLayout relativeLayout = new RelativeLayout(getActivity());
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		relativeLayout.addView(imageView, bigImageParam);
		return relativeLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with onCreate, which reads the URL back under KEY_CONTENT.
		outState.putString(KEY_CONTENT, bigPicUrl);
		  
	}
	
	
	/** 
     * ImageView的onTouch事件监听 
     */  
    private final class TouchListener implements View.OnTouchListener{  
        /** 记录是拖拉照片模式还是放大缩小照片模式 */  
        private int mode = 0;// 初始状态     
        /** 拖拉照片模式 */  
        private static final int MODE_DRAG = 1;     
        /** 放大缩小照片模式 */  
        private static final int MODE_ZOOM = 2;  
          
        /** 用于记录开始时候的坐标位置 */  
        private PointF startPoint = new PointF();     
        /** 用于记录拖拉图片移动的坐标位置 */  
        private Matrix matrix = new Matrix();     
        /** 用于记录图片要进行拖拉时候的坐标位置 */  
        private Matrix currentMatrix = new Matrix(); 
        
        /** 两个手指的开始距离 */  
        private float startDis;    
        /** 两个手指的中间点 */  
        private PointF midPoint;  
          
        /**
         * mode 0 means neither dragging nor zooming; in that state move events leave matrix
         * untouched.
         */
        @Override  
        public boolean onTouch(View v, MotionEvent event) {  
        	
            // Masking removes the pointer-index bits, so a second finger's down or up event
            // matches the ACTION_POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {  
            //手指压下屏幕  
            case MotionEvent.ACTION_DOWN:  
            	// 设置拖动模式  
                mode = MODE_DRAG; 
                /**  
                 * 记录Matrix值<br>  
                 * 记录起始位置  
                 */ 
                currentMatrix.set(imageView.getImageMatrix());
                startPoint.set(event.getX(), event.getY());  
                break;  
              
              //当有非主要的手指按下时  
            case MotionEvent.ACTION_POINTER_DOWN:     
            	 // The snapshot is taken only when the fingers start more than 10 pixels apart.
            	 // Until the first such pinch, midPoint stays null and move events skip scaling.
            	 mode = MODE_ZOOM;  
                // 两个手指的开始距离
                startDis = distance(event);  
                if(startDis > 10f){
                	/**   
                	 * 取两个手指的中间点作为中心位置<br>   
                	 * 记录Matrix值   
                	 */  
                	midPoint = mid(event); 
                	currentMatrix.set(imageView.getImageMatrix());
                }  
                break;  
              
            //手指在屏幕上移动，改为触摸滑动  
            case MotionEvent.ACTION_MOVE:  
                // The matrix is rebuilt from the press-time snapshot on every move, so offsets are
                // absolute from startPoint rather than added up. For example, a press at (100,100)
                // that moves to (130,90) translates by (30,-10).
                if (mode == MODE_DRAG) {   
                	// 拖动
                    float dx = event.getX() - startPoint.x;     
                    float dy = event.getY() - startPoint.y;     
                    // 本次Matrix相对于图片的变化  
                    matrix.set(currentMatrix);  
                    // 在当前的位置的基础上移动    
                    matrix.postTranslate(dx, dy);      
                } else if (mode == MODE_ZOOM) {  
                    float endDis = distance(event);  
                    if (endDis > 10f && midPoint != null) { // 缩放距离大于10时，且按下时有了中心点    
                        // The ratio of the current to the starting finger distance: fingers 200
                        // apart that spread to 300 give 1.5, scaled around the midpoint recorded
                        // at pointer-down.
                        float scale = endDis / startDis;// 得到缩放倍数     
                        matrix.set(currentMatrix);    
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);  
                    }     
                }  
                break;  
                  
            //手指放开屏幕  
            case MotionEvent.ACTION_UP:  
                //非主要的手指离开屏幕 
            case MotionEvent.ACTION_POINTER_UP:  
            	 // Lifting any finger ends the gesture, so a new press or second finger must take
            	 // a fresh snapshot before moving has an effect again.
            	 mode = 0;  
                break;  
            }   
        	// The matrix is applied after every event type. Returning true keeps the rest of the
        	// gesture's events coming to this listener.
        	imageView.setImageMatrix(matrix);
            return true;  
        }  
          
        /**   
         * 计算两个手指之间的距离   
         *    
         * @return 两个手指之间的距离   
         */  
        private float distance(MotionEvent event) {    
            // Uses pointer indices 0 and 1, so only the first two fingers count; it is reached
            // only after a second finger is down.
            float x = event.getX(1) - event.getX(0);    
            float y = event.getY(1) - event.getY(0);    
            return FloatMath.sqrt(x * x + y * y);  
        }     
        /**  
         * 计算两个手指的中间点   
         *    
         * @param event  
         * @return 两个手指的中间点  
         */    
        private PointF mid(MotionEvent event) {  
            // The average of the two finger positions, used as the fixed point for postScale.
            float midX = (event.getX(1) + event.getX(0)) / 2;    
            float midY = (event.getY(1) + event.getY(0)) / 2;    
            return new PointF(midX, midY);  
        }    
          
    }  

}
