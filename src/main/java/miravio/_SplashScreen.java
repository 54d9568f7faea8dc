package miravio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.playsmartapps.latest.handwriting.signature.maker.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class _SplashScreen extends Activity {

	public static Thread splashThread;
	// Set by whichever of the wait and a touch opens _SignatureMaker first, so it opens once.
	private final AtomicBoolean launched = new AtomicBoolean();
    
    @Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
        setContentView(R.layout._splash);
        
		// Waits 2000 ms off the UI thread. The finally block starts _SignatureMaker even if the
		// sleep is interrupted, unless a touch has opened it already.
		splashThread = new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception e)
				{
				}
				finally
				{
					if (launched.compareAndSet(false, true))
						startActivity(new Intent(_SplashScreen.this , _SignatureMaker.class));
				}
			}
        };
        splashThread.start();
	}

    @Override
	protected void onPause()
	{
       super.onPause();
	   // Finishing on pause keeps the splash off the back stack.
	   finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		// A touch skips the wait and opens _SignatureMaker at once.
		finish();
		try
		{
			splashThread.interrupt();
		}
	    catch(Exception e) {}
		if (launched.compareAndSet(false, true))
			startActivity(new Intent(_SplashScreen.this , _SignatureMaker.class));
		return super.onTouchEvent(evt);
	}

}
