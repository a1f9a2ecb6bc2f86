package com.aldalia.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldalia.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * From Online Payment, the salesman sends a party a payment request, as a link by SMS or
 * as a QR code on his screen; the payment host makes the link for the party (stubs/server).
 */
public class OnlinePaymentTest extends PaymentsTestBase {

    @Test
    public void paymentRequest_asSmsLinkAndAsQrCode() throws Exception {
        OnlinePaymentActivity screen = (OnlinePaymentActivity) open(loginRavi(), R.id.btnOnlinePayment);

        // SMS: the host makes a link for the party and sends it to the party's MargPay mobile
        paymentPrompt(screen, SHREE).findViewById(R.id.ll_send_sms_link).performClick();
        assertTrue(waitFor(() -> "Payment link sent successfully".equals(ShadowToast.getTextOfLatestToast())));
        JsonArray links = adminCall("payments", "company", "25").getAsJsonArray("links");
        assertEquals(1, links.size());
        JsonObject sms = links.get(0).getAsJsonObject();
        assertEquals("PT001", sms.get("partyCode").getAsString());
        assertEquals("sms", sms.get("notifyBy").getAsString());
        assertEquals("9881100201", sms.get("phone").getAsString());
        assertFalse(sms.get("paid").getAsBoolean());

        // QR code: the link of a new request, shown as a code the party scans
        paymentPrompt(screen, SHREE).findViewById(R.id.ll_qr_code).performClick();
        assertTrue(waitFor(() -> latestDialog().findViewById(R.id.iv_qr_code) != null));
        Dialog qr = latestDialog();
        JsonObject shown = adminCall("payments", "company", "25").getAsJsonArray("links").get(1).getAsJsonObject();
        assertEquals("none", shown.get("notifyBy").getAsString());
        String link = text(qr.findViewById(R.id.txt_payment_link));
        assertEquals(shown.get("url").getAsString(), link);
        assertEquals(SHREE, text(qr.findViewById(R.id.txt_party_name)));
        assertEquals(link, scan((ImageView) qr.findViewById(R.id.iv_qr_code)));
    }

    /** A link goes by SMS only to a party with a MargPay mobile: the host's refusal is shown. */
    @Test
    public void smsLink_needsThePartysMobile() throws Exception {
        OnlinePaymentActivity screen = (OnlinePaymentActivity) open(loginRavi(), R.id.btnOnlinePayment);
        paymentPrompt(screen, CITY_CARE).findViewById(R.id.ll_send_sms_link).performClick();
        assertTrue(waitFor(() -> "Mobile number is required to send the payment link".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, adminCall("payments", "company", "25").getAsJsonArray("links").size());
    }

    /** The same request from a party's prompt in New Order. */
    @Test
    public void partyPrompt_qrCodeRequest() throws Exception {
        partyPrompt(loginRavi(), SHREE).findViewById(R.id.txt_qr_payment).performClick();
        latestDialog().findViewById(R.id.ll_qr_code).performClick();
        assertTrue(waitFor(() -> latestDialog().findViewById(R.id.iv_qr_code) != null));
        Dialog qr = latestDialog();
        JsonObject made = adminCall("payments", "company", "25").getAsJsonArray("links").get(0).getAsJsonObject();
        assertEquals("PT001", made.get("partyCode").getAsString());
        assertEquals(made.get("url").getAsString(), text(qr.findViewById(R.id.txt_payment_link)));
        assertEquals(made.get("url").getAsString(), scan((ImageView) qr.findViewById(R.id.iv_qr_code)));
    }

    /** An area filter closed with no area ticked, then another search: the prompt is for the party tapped. */
    @Test
    public void areaDoneWithNoneTicked_thenASearch_promptsForTheTappedParty() throws Exception {
        OnlinePaymentActivity screen = (OnlinePaymentActivity) open(loginRavi(), R.id.btnOnlinePayment);
        ListView list = screen.findViewById(R.id.lvPartyColl);
        type(screen, R.id.edtPartySearch, "Apollo");
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        click(screen, R.id.chkboxArea);
        latestDialog().findViewById(R.id.llDoneAreaSelection).performClick();
        assertEquals("No Area selected", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edtPartySearch, "Shree");
        paymentPrompt(screen, SHREE);
    }

    /** Reads the QR code in the image as a phone's scanner does. */
    private static String scan(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
