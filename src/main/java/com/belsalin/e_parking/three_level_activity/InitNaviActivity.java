/*
 * Starts turn-by-turn navigation through the Baidu navigation SDK, then closes itself. onCreate
 * launches the navigator at once if the engine is ready, otherwise it initialises the engine with
 * the external storage path. On success the init listener posts a message that the handler turns
 * into a launchNavigator call; on failure the screen closes. launchNavigator reads the start and
 * end coordinates and a policy from the intent, and when the SDK jumps to navigation it opens
 * NaviActivity with the SDK's bundle and marks this screen to finish on its next pause.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;

public class InitNaviActivity extends Activity {

	/**
	 * Set once NaviActivity has been started; onPause then finishes this screen so it does not
	 * stay behind navigation.
	 */
	private boolean isFinish = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 if (BaiduNaviManager.getInstance().checkEngineStatus(this.getApplicationContext())) {  
         	launchNavigator();  
         } else {//检测引擎初始化状态，如果未初始化，先初始化
             BaiduNaviManager.getInstance().initEngine(this,  
                     this.getSdcardDir(),  
                     naviEngineInitListener,  
                     null);  
         }  
	}
	
	 private void launchNavigator() {  
		 
		 // Missing coordinate extras default to 0 and a missing policy to 1; the start and end
		 // names are passed as empty strings.
		 BaiduNaviManager.getInstance().launchNavigator(  
	                this,  
	                this.getIntent().getDoubleExtra("startLatitude", 0),  
	                this.getIntent().getDoubleExtra("startLongitude", 0),  
	                "",  
	                this.getIntent().getDoubleExtra("endLatitude", 0),  
	                this.getIntent().getDoubleExtra("endLongitude", 0),  
	                "",  
	                this.getIntent().getIntExtra("policy", 1),  
	                true,   
	                1,  
	                new BaiduNaviManager.OnStartNavigationListener() {  
	                      
	                    @Override  
	                    public void onJumpToNavigator(Bundle configParams) {  
	                        Intent intent = new Intent(InitNaviActivity.this, NaviActivity.class);  
	                        intent.putExtras(configParams);  
	                        startActivity(intent);  
	                        BaiduNaviManager.getInstance().dismissWaitProgressDialog();  
	                        
	                        // Drops the references to the listener and the handler once navigation
	                        // has been handed off.
	                        naviEngineInitListener = null;  
	                        handler = null;
	                        
	            			isFinish = true;
	                    }  
	                      
	                    @Override  
	                    public void onJumpToDownloader() {  
	                          
	                    }  
	                });  
	    }  
	      
	    private String getSdcardDir() {  
	        // Returns the external storage root only when it is mounted; otherwise null is passed
	        // to initEngine.
	        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {  
	            return Environment.getExternalStorageDirectory().toString();  
	        }  
	        return null;  
	    }  
	      
	    private BNaviEngineManager.NaviEngineInitListener naviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {  
	            @Override
	            public void engineInitSuccess() {  
	                // Goes through the handler so launchNavigator runs on the thread that created
	                // the handler, the main thread, because the field is set while the activity is
	                // constructed.
	                handler.sendEmptyMessage(110);  
	            }  
	              
	            @Override
	            public void engineInitStart() {  
	            }  
	              
	            @Override
	            public void engineInitFail() {  
	                // On failure the SDK's wait dialog is closed before the screen, so no progress
	                // dialog is left open.
	                BaiduNaviManager.getInstance().dismissWaitProgressDialog();  
	                 
	                // 导航初始化失败直接关闭界面
	                InitNaviActivity.this.finish();
	            } 
	          
	    }; 
	      
	    private Handler handler = new Handler() {  
	        @Override  
	        public void handleMessage(Message msg) {  
	            super.handleMessage(msg);  
	            if (msg.what == 110) {  
	                launchNavigator();  
	            }  
	        }  
	    };
	    
	@Override
	protected void onPause() {	
		// Reached when the screen pauses because NaviActivity opens over it.
		if(isFinish)//导航成功初始化
			finish(); 
		super.onPause();
	}
	
}
