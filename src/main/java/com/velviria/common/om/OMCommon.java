/*
 * Drives an Open Measurement session for one ad view with the OMID library, leaving AdSession
 * construction to subclasses. request() activates the library and downloads the measurement JS
 * into the static OMID_JS_SERVICE_CONTENT, and setVerification() collects script resources.
 * createOmObject() builds the session and its AdEvents and registers the view; sessionStart(),
 * impression(), loaded() and sessionFinish() then act on that shared state. Download and session
 * outcomes travel as message codes through a Handler to the two listeners, but only after
 * request() has created that Handler.
 */
package com.velviria.common.om;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iab.omid.library.cjnet.Omid;
import com.iab.omid.library.cjnet.adsession.AdEvents;
import com.iab.omid.library.cjnet.adsession.AdSession;
import com.iab.omid.library.cjnet.adsession.VerificationScriptResource;
import com.iab.omid.library.cjnet.adsession.media.MediaEvents;
import com.iab.omid.library.cjnet.adsession.media.VastProperties;
import com.velviria.common.MzLog;
import com.velviria.common.network.Nt;
import com.velviria.common.network.data.DataVerification;
import com.velviria.common.network.request.OnConnectionListener;
import com.velviria.common.network.request.RequestJS;
import com.velviria.common.network.request.RequestNTCommon;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public abstract class OMCommon {
	
	protected String TAG = "MZ_OMCommon";
	
	// request()로 받아온 OM SDK JS 내용
	public static String OMID_JS_SERVICE_CONTENT = "";
	
	// request()가 OM SDK JS 를 받아오는 주소
	public static String OMID_JS_URL = "https://cdn.sdkhost.example/sdk/Test/omjs/omsdk-v1.js";
	
	protected String appVersion;
	protected Context ctx = null;
	private OmHandler mHandler = null;
	private boolean isStart = false;
	private RequestListener requestListener;
	private SessionListener sessionListener;
	protected AdEvents adEvents = null;
	protected AdSession adSession = null;
	protected MediaEvents mediaEvents = null;
	/**
	 * Raw list of VerificationScriptResource objects filled by setVerification() and replaced with
	 * an empty list by each request().
	 */
	protected List verificationScriptResources = new ArrayList();
	
	/**
	 * Message codes posted through mHandler; handleMessage maps each success/fail pair to 0 or 1
	 * for the matching listener.
	 */
	private final int REQ_SUCCESS = 0;
	private final int REQ_FAIL = 1;
	private final int SESSION_START_SUCCESS = 2;
	private final int SESSION_START_FAIL = 3;
	private final int SESSION_FINISH_SUCCESS = 4;
	private final int SESSION_FINISH_FAIL = 5;
	
	
	public interface SessionListener {
		void onStart(int param);
		void onFinish(int param);
	}
	
	public SessionListener getSessionListener() {
		return sessionListener;
	}

	public void setSessionListener(SessionListener listener) {
		this.sessionListener = listener;
	}
	
	public interface RequestListener {
		/**
		 * Receives 0 when the JS download produced a non-empty body and 1 otherwise.
		 */
		void reqeust(int param);
	}
	
	public RequestListener getRequestListener() {
		return requestListener;
	}

	public void setRequestListener(RequestListener listener) {
		this.requestListener = listener;
	}	
	
	public OMCommon(Context context) {		
		MzLog.d("OMCommon init");
	    ctx = context;
	    isStart = false;	    
	    appVersion = Omid.getVersion();
	    MzLog.d(TAG + " appVersion : "+appVersion);
	}
	
	/**
	 * Subclasses return the session that createOmObject stores in adSession; a null return makes
	 * later session calls log failures.
	 */
	protected abstract AdSession getAdSession(View adView);
	
	/**
	 * Holds OMCommon only weakly, so messages still queued after the owner is collected are
	 * dropped instead of keeping it alive.
	 */
	private static class OmHandler extends Handler {
		
		private final WeakReference<OMCommon> weakReference;
		
		public OmHandler(OMCommon master) {
			weakReference = new WeakReference<>(master);
		}
		
		public void handleMessage(Message msg) {
			OMCommon master = weakReference.get();
			if (master != null) {
				master.handleMessage(msg);
			}
		}
	}	
	
	// 리스너에는 성공 0, 실패 1 로 전달
	protected void handleMessage(Message msg) {
		// If the matching listener was never set, the call throws and the catch ends handling, so
		// that event reaches no listener.
		try {
			switch(msg.what) {
				case REQ_SUCCESS:
					getRequestListener().reqeust(0);				
					break;
				case REQ_FAIL:
					getRequestListener().reqeust(1);				
					break;
				case SESSION_START_SUCCESS:					
					getSessionListener().onStart(0);				
					break;
				case SESSION_START_FAIL:
					getSessionListener().onStart(1);				
					break;
				case SESSION_FINISH_SUCCESS:					
					getSessionListener().onFinish(0);
					break;
				case SESSION_FINISH_FAIL:
					getSessionListener().onFinish(1);
					break;			
			}
		} catch (Exception e) {
			if (MzLog.ISLOG) {
				e.printStackTrace();
			}
		}		
	}
	

	public void request() {
		// The handler is created on the calling thread's Looper, so listener callbacks run on that
		// thread; before the first request() every sendHandler call is dropped.
		mHandler = new OmHandler(this);
		MzLog.d(TAG + " request");
		MzLog.d(TAG + " Version : "+Omid.getVersion());
		MzLog.d(TAG + " isActive : "+Omid.isActive());		
		// Clears earlier results before a new download; the JS content is static and so shared by
		// all instances.
		verificationScriptResources = new ArrayList();
		OMID_JS_SERVICE_CONTENT = "";				
		try {			
			Omid.activate(ctx);
			requestOMSDK(ctx);			
		} catch(IllegalArgumentException e) {
			sendHandler(REQ_FAIL);
			if (MzLog.ISLOG) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	private void sendHandler(int status) {
		if (mHandler != null) {
			Message msg= new Message();
	        msg.what= status;	        
	        mHandler.sendMessage(msg);
		}
	}	
	
	
	private void requestOMSDK(Context context) {
		MzLog.d(TAG + "  requestOMSDK");
		 RequestNTCommon req = new RequestJS(context, OMID_JS_URL, new Message());				 
		 req.setConnectionListener(new OnConnectionListener() {			
			
			@Override
			public void onInternetNotSupport(Context context, RequestNTCommon element, Message message) {
				
				sendHandler(REQ_FAIL);
			}
			
			@Override
			public void onConnection(Context context, RequestNTCommon.CONNECTION connection, RequestNTCommon element, Message message) {
			  	
				// REQ_SUCCESS is sent only when the body is non-null and non-empty; else REQ_FAIL.
				if (connection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
					if(element.getResult() != null) {
						// The body is stored even when empty, so OMID_JS_SERVICE_CONTENT always
						// reflects the last successful response.
						OMID_JS_SERVICE_CONTENT = String.valueOf(element.getResult());
						if(!"".equals(OMID_JS_SERVICE_CONTENT)) {								
							sendHandler(REQ_SUCCESS);
						} else {
							sendHandler(REQ_FAIL);
						}
					} else {
						sendHandler(REQ_FAIL);
					}
				} else {
					sendHandler(REQ_FAIL);
				}
			}
		});
		
		// The request runs through Nt with a fresh Handler, and the progress listener ignores show
		// and hide.
		Nt moatNt = new Nt(context, new Handler(), false, true);
		moatNt.setProgressbarListener(new Nt.OnProgressbarListener() {
			
			@Override
			public void show() {
			}
			
			@Override
			public void hide() {
			}
		});	 
		moatNt.execute(req);
	}
	
	
	/**
	 * Turns each entry's vendor key, URL and params into a VerificationScriptResource and appends
	 * it. Returns true only for a non-empty list where every entry succeeds; a bad URL, exception
	 * or null resource stops the loop with false, but resources already added stay. Example: three
	 * entries with a malformed second URL add one resource and return false.
	 */
	public boolean setVerification(ArrayList<DataVerification> list) {
		boolean ret = false;
		
		if (list != null) {
			int size = list.size();
			if(size > 0) {
				for(int i=0; i<size; i++) {
					DataVerification datVerification = list.get(i);
					try {
						URL url = new URL(datVerification.getVendorUrl());
						VerificationScriptResource verScriptResource = VerificationScriptResource.createVerificationScriptResourceWithParameters(datVerification.getVendorKey(), url, datVerification.getVendorParams());
						if(verScriptResource != null) {
							verificationScriptResources.add(verScriptResource);
							ret = true;
						} else {							
							ret = false;
							break;
						}
					} catch(Exception e) {					
						if (MzLog.ISLOG) {
							e.printStackTrace();
						}
						ret = false;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	public void sessionStart() {
		MzLog.d(TAG + "  sessionStart");
		
		// isStart blocks a second start; it is set before start() and reset if that throws.
		if (isStart == false) {
			if (adSession != null) {
				try {					
					isStart = true;
					adSession.start();
					sendHandler(SESSION_START_SUCCESS);
					MzLog.d(TAG + "  sessionStart success");
				} catch (Exception e) {
					if (MzLog.ISLOG) {
						e.printStackTrace();
					}
					MzLog.d(TAG + "  sessionStart fail");
					isStart = false;
					sendHandler(SESSION_START_FAIL);
				}
			} else {
				MzLog.d(TAG + "  sessionStart fail");
				isStart = false;
				sendHandler(SESSION_START_FAIL);			
			}
		}
	}
	
	public void sessionFinish() {
		MzLog.d(TAG + "  sessionFinish");		
		// Only a started session is finished; isStart is cleared up front, so a failing finish()
		// is not retried and adSession stays set.
		if (isStart) {
			isStart = false;
			if (adSession != null) {				
				try {															
					adSession.finish();
					adSession = null;
					sendHandler(SESSION_FINISH_SUCCESS);
					MzLog.d(TAG + "  sessionFinish success");
				} catch (Exception e) {
					if (MzLog.ISLOG) {
						e.printStackTrace();
					}
					sendHandler(SESSION_FINISH_FAIL);
					MzLog.d(TAG + "  sessionFinish fail");
				}
			} else {
				// With no session there is nothing to finish, so success is reported.
				adSession = null;
				sendHandler(SESSION_FINISH_SUCCESS);
				MzLog.d(TAG + "  sessionFinish fail");
			}
		}
	}
	
	/**
	 * Replaces adSession and adEvents from the subclass session, then registers the view;
	 * impression() and loaded() depend on adEvents set here.
	 */
	public void createOmObject(View adView) {
		MzLog.d(TAG + "  createMoatObject");
		adSession = getAdSession(adView);
        adEvents = AdEvents.createAdEvents(adSession);
        
        if(adEvents == null) {
        	MzLog.d(TAG + "  createOmObject adEvents fail");
        } else {
        	MzLog.d(TAG + "  createOmObject adEvents success");
        }
        
        if(adSession == null) {
        	MzLog.d(TAG + "  createOmObject adSession fail");
        } else {
        	MzLog.d(TAG + "  createOmObject adSession success");
        }
        
        registerAdView(adView);
	}
	
	public void registerAdView(View adView) {
		MzLog.d(TAG + "  registerAdView");
		if (adSession != null) {
			try {
				adSession.registerAdView(adView);
				MzLog.d(TAG + "  registerAdView success");
			} catch (Exception e) {
				if (MzLog.ISLOG) {
					e.printStackTrace();
				}
				MzLog.d(TAG + "  registerAdView fail");
			}
		} else {
			MzLog.d(TAG + "  registerAdView fail");
		}
	}
	
	/**
	 * Failures here and in loaded() are logged, never thrown to the caller.
	 */
	public void impression() {
		MzLog.d(TAG + "  impression");
		if (adEvents != null) {			
			try {
				adEvents.impressionOccurred();
				MzLog.d("OMimpression success");
			} catch (Exception e) {
				if (MzLog.ISLOG) {
					e.printStackTrace();
				}
				MzLog.d("OMimpression fail ");
			}
		} else {
			MzLog.d("OMimpression fail ");
		}
	}
	
	public void loaded(VastProperties vastProperties) {
		MzLog.d(TAG + "  loaded");
		if (adEvents != null) {			
			try {
				// A non-null VastProperties selects the overload taking it; null selects the
				// no-argument overload.
				if(vastProperties != null) {
					MzLog.d(TAG + "  loaded first");
					adEvents.loaded(vastProperties);
				} else {
					MzLog.d(TAG + "  loaded second");
					adEvents.loaded();		
				}				
				MzLog.d(TAG + "  loaded success");
			} catch (Exception e) {
				if (MzLog.ISLOG) {
					e.printStackTrace();
				}
				MzLog.d(TAG + "  loaded fail");
			}
		} else {
			MzLog.d(TAG + "  loaded fail");
		}
	}	
	
}
