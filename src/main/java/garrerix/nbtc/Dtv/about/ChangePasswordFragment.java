/*
 * Lets a logged-in user change their password. All three fields feed one TextWatcher that reruns
 * onChangeText, which enables the send button only when every field is filled and the new and
 * confirm entries match. Sending hashes the current and new passwords with md5 and posts them,
 * with the user id from User.getInstance(), to the DS_U_PASSWORD service. A zero RESULT_STATUS
 * shows the server message and goes back, and any other status shows the message and stays. The
 * Context from the constructor is used for the keyboard service, the post call and the toasts.
 */
package garrerix.nbtc.Dtv.about;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import garrerix.nbtc.Dtv.MapViewHolder;
import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.Service.CallServicePost;
import garrerix.nbtc.Dtv.Service.ServiceUrl;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ChangePasswordFragment extends BaseFragment {
    Context mContext;
    EditText edtPassword;
    EditText edtNewPassword;
    EditText edtConfirmPassword;
    TextView txvNotMatch;
    Button btnSend;

    /**
     * One watcher is shared by all three fields, so editing any of them re-evaluates the whole
     * form.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            onChangeText();
        }
    };

    @Override
    public void onStop() {
        // Hides the soft keyboard on stop; edtPassword is set in onCreateView, so this relies on
        // the view having been created.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
        super.onStop();
    }

    public ChangePasswordFragment(Context context)
    {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, null);
        edtPassword = (EditText) view.findViewById(R.id.edt_password);
        edtNewPassword = (EditText) view.findViewById(R.id.edt_new_password);
        edtConfirmPassword = (EditText)view.findViewById(R.id.edt_con_password);
        txvNotMatch = (TextView)view.findViewById(R.id.txv_not_match);
        btnSend = (Button) view.findViewById(R.id.btn_login);

        edtPassword.addTextChangedListener(textWatcher);
        edtNewPassword.addTextChangedListener(textWatcher);
        edtConfirmPassword.addTextChangedListener(textWatcher);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                User user = User.getInstance();
                String strNew = edtNewPassword.getText().toString();
                String strConfirm = edtConfirmPassword.getText().toString();
                // The match is checked again at click time; the new field's text is what gets
                // hashed and sent, and the confirm text itself is never sent.
                if(strNew.equals(strConfirm))
                {
                    ChangePassword(user.id,md5(edtPassword.getText().toString()),md5(edtNewPassword.getText().toString()));
                }
            }
        });

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.lly_back);
        TextView txvHeader = (TextView) view.findViewById(R.id.txv_header);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackFragment();
            }
        });
        txvHeader.setText(R.string.header_login);
        return view;
    }

    public void onChangeText(){

        boolean enabled = true;
        String currentPassword = edtPassword.getText().toString();
        String newPassword = edtNewPassword.getText().toString();
        String conPassword = edtConfirmPassword.getText().toString();


        // enabled records only whether every field has text; the match test below decides whether
        // that value is applied to the button.
        if(currentPassword.length()> 0 &&  newPassword.length()> 0 && conPassword.length() > 0)
        {
            enabled = true;
        }else
        {
            enabled = false;
        }

        // Example: new "abc" with confirm "ab" disables the button and shows txvNotMatch; two
        // empty fields count as matching, so the warning stays hidden while the button stays off
        // because enabled is false.
        if(newPassword.equals(conPassword))
        {
            btnSend.setEnabled(enabled);
            txvNotMatch.setVisibility(View.INVISIBLE);
        }else
        {
            btnSend.setEnabled(false);
            txvNotMatch.setVisibility(View.VISIBLE);
        }

    }

    public void ChangePassword(int id,String oldPassword, String newPassword)
    {
        // A JSONException while building is only printed, and whatever keys were already added are
        // still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PI_USER_ID",id);
            jsonObject.put("PI_PASS_OLD",oldPassword);
            jsonObject.put("PI_PASS_NEW",newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CallServicePost servicePost =  new CallServicePost(new CallServicePost.CallServicePostListener(){
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(JSONArray jsonArray) {

                try {
                    // Only the first element of the response array is read; an empty array or a
                    // missing key throws a JSONException that is only printed, so the user sees no
                    // message.
                    JSONObject jObj = jsonArray.getJSONObject(0);
                    int status = jObj.getInt("RESULT_STATUS");
                    if(status == 0)
                    {

                        String msg = jObj.getString("RESULT_MESSAGE");
                        Toast.makeText(mContext,msg,500).show();
                        onBackFragment();
                    }else
                    {
                        String msg = jObj.getString("RESULT_MESSAGE");
                        Toast.makeText(mContext,msg,500).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {

            }
        },mContext ,jsonObject.toString());

        servicePost.execute(ServiceUrl.DS_U_PASSWORD);
    }

    @Override
    public void onBackByHardWare() {
        // On hardware back, the main menu from MapViewHolder is shown again and the keyboard is
        // hidden.
        MapViewHolder.llyMainMenu.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
    }

    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that encoding.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps a negative byte into 0 to 255: byte -1 becomes 255 and
                // prints as "ff" rather than "ffffffff". A byte of 10 prints as "a" and the loop
                // pads it to "0a", so the result is always 32 hex characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable; the caller then puts this empty string into the
        // request.
        return "";
    }
}
