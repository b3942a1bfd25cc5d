package jp.co.telvezo.panelremote.panelagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.panelremote.panelagent.databinding.FragmentAgreeGetMacAddressBinding;
import jp.co.telvezo.panelremote.panelagent.databinding.FragmentLicenseBinding;
import jp.co.telvezo.panelremote.panelagent.databinding.FragmentMenuListBinding;
import jp.co.telvezo.panelremote.panelagent.databinding.FragmentRemotesettingBinding;
import jp.co.telvezo.panelremote.panelagent.databinding.FragmentSendingconfirmationBinding;
import jp.co.telvezo.panelremote.panelagent.databinding.FragmentTermsofserviceBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyCommittedRFieldNamesTheBuiltResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        // The nested classes of R are the resource types, and each static int field in them is one
        // id.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // Array fields such as int[] and non-static members are skipped; only plain int
                // ids are compared.
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                    continue;
                }
                int id = field.getInt(null);
                String expected = type.getSimpleName() + "/" + field.getName();
                String actual;
                try {
                    // A dot in a resource name appears as an underscore in R, so a style Theme.App
                    // is the field Theme_App. The dot is replaced so that the two compare equal.
                    actual = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_');
                } catch (Resources.NotFoundException e) {
                    // An unknown id is recorded rather than thrown, so one run lists every
                    // mismatch.
                    actual = "missing";
                }
                if (!expected.equals(actual)) {
                    wrong.add(expected + " (0x" + Integer.toHexString(id) + ") is " + actual);
                }
            }
        }
        // Comparing with an empty list prints every mismatch in the failure message.
        assertEquals(new ArrayList<String>(), wrong);
    }

    @Test
    public void everyCommittedBindingInflatesFromItsLayout() {
        Context context = RuntimeEnvironment.getApplication();
        // The theme is set before inflating, since layouts that refer to theme attributes need it.
        context.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        assertNotNull(FragmentAgreeGetMacAddressBinding.inflate(inflater).buttonNext);
        assertNotNull(FragmentLicenseBinding.inflate(inflater).textView);
        assertNotNull(FragmentMenuListBinding.inflate(inflater).listView);
        assertNotNull(FragmentRemotesettingBinding.inflate(inflater).editTextMACAddress);
        assertNotNull(FragmentSendingconfirmationBinding.inflate(inflater).editTextContent);
        assertNotNull(FragmentTermsofserviceBinding.inflate(inflater).checkCountry);
    }
}
