package miravio;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.playsmartapps.latest.handwriting.signature.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureMakerTest {
    private _SignatureMaker screen;
    private TextView signature;

    @Before
    public void start() throws Exception {
        screen = AppStart.signatureScreen();
        signature = screen.findViewById(R.id.signature);
    }

    @Test
    public void typingShowsTheText() {
        ((EditText) screen.findViewById(R.id.signatureinput)).setText("Ann Lee");
        assertEquals("Ann Lee", signature.getText().toString());
    }
}
