/*
 * Shows the about screen: the app's version name, plus an employee panel with buttons that open a
 * login screen or a change-password screen. When the object from User.getInstance() reports a
 * login, the panel shows that user's name and department with a logout button. onCreateView wires
 * the views and buttons and clears the name fields. onResume runs after it and fills the panel
 * from User, while the logout button resets both User and the panel. The Context given to the
 * constructor is kept and passed to every screen this one opens.
 */
package garrerix.nbtc.Dtv.about;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerix.nbtc.Dtv.R;
import garrerix.nbtc.Dtv.fragment.BaseFragment;

/**
 * Suppresses the lint check on fragments that lack a plain no-argument constructor, since this
 * fragment is built with a Context.
 */
@SuppressLint("ValidFragment")
public class AboutFragment extends BaseFragment {

    LinearLayout llyEmpLogin;
    LinearLayout llyEmpLogout;
    TextView txvName;
    TextView txvStatus;
    /**
     * Set by the constructor and used for the package lookup and for building the login and
     * change-password screens.
     */
    Context context;
    private TextView txvVersion;
    @Override
    public void onBackByHardWare() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {

        // Only the logged-in case is handled here, and onCreateView has already bound the views by
        // the time onResume runs; hiding the panel again is left to the logout button.
        User user = User.getInstance();
        if(user.login)
        {
            llyEmpLogout.setVisibility(View.VISIBLE);
            txvName.setText(user.name);
            txvStatus.setText(user.department);
        }
        super.onResume();
    }

    public AboutFragment(Context context)
    {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, null);

        Button btnEmployee = (Button) view.findViewById(R.id.btn_for_employee);
        llyEmpLogin = (LinearLayout) view.findViewById(R.id.lly_emp_login);
        llyEmpLogout = (LinearLayout) view.findViewById(R.id.lly_emp_logout);
        txvName = (TextView) view.findViewById(R.id.txv_name_emp);
        txvStatus = (TextView) view.findViewById(R.id.txv_state_emp);
        txvVersion = (TextView) view.findViewById(R.id.txvVersion);

        Button btnLogout = (Button) view.findViewById(R.id.btn_logout);
        Button btnChangePass =(Button) view.findViewById(R.id.btn_change_pass);
        txvName.setText("");
        txvStatus.setText("");

        // If the package name is not found, the exception is only printed and txvVersion keeps the
        // text from the layout.
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            txvVersion.setText(version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangePasswordFragment(context).show();
            }
        });


        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the login in User first, then hides the panel and blanks the text so the
                // screen matches at once without waiting for onResume.
                User.getInstance().setLogout();
                llyEmpLogout.setVisibility(View.GONE);
                txvName.setText("");
                txvStatus.setText("");

            }
        });


        btnEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginFragment(context).show();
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
        txvHeader.setText(R.string.about);

        return view;
    }
}
