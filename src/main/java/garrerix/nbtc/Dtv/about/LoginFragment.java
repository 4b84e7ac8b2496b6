/*
 * Collects a username and password and logs the user in. Two TextWatchers call onChangeText, which
 * enables the login button only when both fields have text. A click posts the username and the md5
 * hex of the password to the DS_Q_LOGIN service. A zero RESULT_STATUS makes
 * MapViewHolder.llyImportData visible, stores the username, name, department and id through
 * User.getInstance().setLogin, and goes back. Any other status shows RESULT_MESSAGE in a toast.
 * The Context from the constructor is used for the keyboard service, the post call and the toast.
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
public class LoginFragment extends BaseFragment {

    Context context;
    EditText edtUsername;
    EditText edtPassword;
    Button btnLogin;

    @Override
    public void onStop() {
        // Hides the soft keyboard when the fragment stops; it uses edtPassword's window token, so
        // onCreateView must have run.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
        super.onStop();
    }

    public LoginFragment(Context context)
    {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, null);

        edtUsername = (EditText) view.findViewById(R.id.edt_username);
        edtPassword = (EditText) view.findViewById(R.id.edt_password);
        btnLogin = (Button) view.findViewById(R.id.btn_login);

        // Each field gets its own watcher, but both just rerun onChangeText, so the button state
        // reflects both fields after any edit.
        edtUsername.addTextChangedListener(new TextWatcher() {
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
        });
        edtPassword.addTextChangedListener(new TextWatcher() {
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
        });



        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the hash of the password leaves this screen; the username is sent exactly
                // as typed, with no trimming.
                Login(edtUsername.getText().toString(),md5(edtPassword.getText().toString()));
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
        // Called once after the views are bound so the button starts disabled when both fields are
        // empty; btnLogin must already be assigned, which is why this comes after the lookups.
        onChangeText();
        return view;
    }

    public void onChangeText(){

        boolean enabled = false;
        String username = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();

        // Example: username "a" with an empty password gives lengths 1 and 0, so the button stays
        // disabled until a password character is typed.
        if(username.length() >0 && password.length() >0)
        {
            enabled = true;
        }else
        {
            enabled = false;
        }

        btnLogin.setEnabled(enabled);
    }


    /**
     * username is final because the success callback stores it in User; the other user fields come
     * from the service result.
     */
    public void Login(final String username, String password)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PI_LOGIN",username);
            jsonObject.put("PI_PASSWORD",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new CallServicePost(new CallServicePost.CallServicePostListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(JSONArray jsonArray) {

                try {
                    // Only the first object of the response is read; an empty array or a missing
                    // key throws a JSONException that is only printed, leaving the user on this
                    // screen with no message.
                    JSONObject jObj = jsonArray.getJSONObject(0);
                    int status = jObj.getInt("RESULT_STATUS");
                    if(status == 0)
                    {
                        // The import-data panel is shown before the user fields are parsed, so a
                        // missing USER_NAME, DEPARTMENT or USER_ID still leaves it visible while
                        // the login is not stored.
                        MapViewHolder.llyImportData.setVisibility(View.VISIBLE);
                        String name = jObj.getString("USER_NAME");
                        String department = jObj.getString("DEPARTMENT");
                        int id = jObj.getInt("USER_ID");
                        User user = User.getInstance();
                        user.setLogin(username,name,department,id);
                        onBackFragment();
                    }else
                    {
                        String msg = jObj.getString("RESULT_MESSAGE");
                        Toast.makeText(context,msg,500).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {

            }
        },context ,jsonObject.toString()).execute(ServiceUrl.DS_Q_LOGIN);
    }

    @Override
    public void onBackByHardWare() {
        // On hardware back, the main menu from MapViewHolder is shown again and the keyboard is
        // hidden.
        MapViewHolder.llyMainMenu.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
    }

    /**
     * Produces the same hex MD5 as ChangePasswordFragment.md5: each byte is masked with 0xFF and
     * padded to two hex digits, so hashes made here match those sent when changing a password.
     * Returns an empty string if MD5 is unavailable.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


}
