/*
 * Lets the user change their password. The usrId, name and comma-separated photo bytes come as
 * extras from the starting screen and fill the header; the photo falls back to a default image
 * when it is missing or cannot be parsed. On submit the handler checks the three fields,
 * hex-encodes each password's bytes through strToHex and sends them with Util.changePwd. A SUCCESS
 * status closes the screen; any other status shows a failure toast.
 */
package com.prirovik.parentanalytics.ActivityList.MyAccountModule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;

public class PasswordChangeActivity extends AppCompatActivity {

    private EditText oldPwd, newPwd, confirmPwd;
    private TextView viewMyName;
    private String uName;
    private int usrId;
    private CircleImageView viewMyImage;
    private Context context;
    private Button btnSubmit;
    private Util util;
    /**
     * Lowercase hex digits indexed by a 4-bit value from 0 to 15, used by strToHex.
     */
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    /**
     * Comma-separated byte values of the photo as received from the starting screen; null when the
     * extra is absent.
     */
    private String imageString;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        try {
            //ToolBar Back Button
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Change Password");
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            util = new Util();
            // activity context used for toasts and resources
            context = PasswordChangeActivity.this;
            CheckInternet checkInternet = new CheckInternet();
            // this method will check that phone has Internet connection or not
            if (!checkInternet.checkConnection(context)) {
                // This is only a warning; the screen still loads and submit still calls the
                // server.
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            Intent intent = getIntent();
            if (intent != null) {
                // usrId falls back to 0 when the extra is missing.
                usrId = intent.getIntExtra("usrId", 0);
                uName = intent.getStringExtra("name");
                imageString = intent.getStringExtra("image");
            }

            viewMyImage = findViewById(R.id.viewMyImage);
            newPwd = findViewById(R.id.newPwd);
            confirmPwd = findViewById(R.id.confirmPwd);
            btnSubmit = findViewById(R.id.btnSubmit);
            viewMyName = findViewById(R.id.viewMyName);
            oldPwd = findViewById(R.id.oldPwd);

            //set user name
            viewMyName.setText(""+uName);

            //set image
            byte[] bytes = null;
            // Values are parsed into a temporary array first; e.g. "1,2,x" throws at the third
            // entry, bytes stays null and the default image is shown. Byte.valueOf also rejects
            // anything outside -128 to 127.
            try {
                if (imageString != null) {
                    String[] byteValues = imageString.split(",");
                    // only keep the array once every value has parsed
                    byte[] parsed = new byte[byteValues.length];
                    for (int j = 0; j < byteValues.length; j++) {
                        parsed[j] = Byte.valueOf(byteValues[j]);
                    }
                    bytes = parsed;
                }
            }catch (Exception e){}

            // Bytes that are no image decode to null and also get the default image.
            Bitmap resultBitmap = bytes == null ? null : BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
            if (resultBitmap != null) {
                Bitmap circleBitmap = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                BitmapShader shader = new BitmapShader(resultBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setShader(shader);
                Canvas c = new Canvas(circleBitmap);
                c.drawCircle(resultBitmap.getWidth() / 2, resultBitmap.getHeight() / 2, resultBitmap.getWidth() / 2, paint);
                viewMyImage.setImageBitmap(resultBitmap);

            }else{
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defualt_user);
                viewMyImage.setImageBitmap(bitmap);
            }

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String newPwdString = newPwd.getText().toString();
                        String confirmPwdString = confirmPwd.getText().toString();
                        String oldPwdString = oldPwd.getText().toString();

                        // Errors from an earlier tap are cleared first, so only the field that
                        // fails this time is marked.
                        oldPwd.setError(null);
                        newPwd.setError(null);
                        confirmPwd.setError(null);

                        // Fields are checked in the order old, new, confirm; an empty old or new
                        // field gets the error and focus, and nothing is sent.
                        if(oldPwdString.equals("")){
                            setErrorToEditText(oldPwd,"Please enter old password feild ");
                            return;
                        }else if(newPwdString.equals("")){
                            setErrorToEditText(newPwd,"Please enter new password feild ");
                            return;
                        }else  if(confirmPwdString.equals("")){
                            setErrorToEditText(confirmPwd,"Please enter confirm password feild");
                        }

                        if(oldPwdString.equals("")&&confirmPwdString.equals("")&&newPwdString.equals("")){
                            setErrorToEditText(oldPwd,"Please enter old password feild ");
                            setErrorToEditText(newPwd,"Please enter new password feild ");
                            setErrorToEditText(confirmPwd,"Please enter confirm password feild");
                            return;
                        }

                        // The comparison is exact and case-sensitive; a mismatch shows a toast and
                        // sends nothing.
                        if(!newPwdString.equals(confirmPwdString)){
                            Toast.makeText(context, "Password does not match the confirm password!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Each password is sent as lowercase hex of its bytes in the platform
                        // default charset, which is UTF-8 on Android; e.g. "Ab1" gives bytes 65,
                        // 98, 49 and the text "416231". All three values are sent, the confirm
                        // copy included.
                        String oldPwdHex = strToHex(oldPwdString.getBytes());
                        String newPwdHex = strToHex(newPwdString.getBytes());
                        String confirmPwdHex = strToHex(confirmPwdString.getBytes());
                        String result = util.changePwd(usrId,oldPwdHex,newPwdHex,confirmPwdHex);

                        try {
                            // The response is read as a JSON array whose element 0 carries
                            // "status"; text that cannot be parsed is logged by the inner catch,
                            // and no toast appears.
                            JSONArray jsonArray = new JSONArray(result);
                            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                                Toast.makeText(context, "Your password has been changed successfully!", Toast.LENGTH_SHORT).show();
                                // On SUCCESS the screen closes through onBackPressed, returning to
                                // the screen that started it.
                                onBackPressed();
                            }else{
                                Toast.makeText(context, "We're sorry. We were not able to change your password!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }catch (Exception e){e.printStackTrace();}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each byte becomes two characters, high nibble first; e.g. 0x4A gives 4 and 10, so "4a".
     * Masking with 0xFF turns a negative byte into 0 to 255, so -1 gives 255 and "ff" rather than
     * a negative index. An empty array gives an empty string.
     */
    private String strToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /* this method will set the error with suitable message.*/
    protected void setErrorToEditText(EditText editText, String msg) {
        // requestFocus moves focus to the field, so its error popup appears where the user will
        // type.
        editText.setError(msg);
        editText.requestFocus();
    }
}
