/*
 * Covers an admin's players list and PlayerInformationActiivty, the screen for one player's
 * documents. The main test searches the list and opens a player. It attaches two files and
 * submits, checking both the screen and the server. It then drops both files and submits again,
 * checking that the server stores empty paths. Other tests cover downloading with permissions
 * refused, a file picked but not yet submitted, a player with an empty phone, a failing list load,
 * and rebinding a read-only row. stored() reads the server directly with a blocking call, so the
 * checks do not depend on what the screen shows.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.adapter.PlayersnInformationAdapter;
import com.cw.soccerfamily.model.playerinformaiton.PlayerInformationData;
import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.server.ApiInterface;
import com.cw.soccerfamily.ui.payerinadmininfomration.PlayeradmininformationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** An admin's players, and one player's documents in PlayerInformationActiivty. */
@RunWith(RobolectricTestRunner.class)
public class PlayerInformationTest {

    @After
    public void settle() {
        // Runs after every test; as noted further down, settle() times out while a loader still
        // shows, so each test also requires its loaders to close.
        Academy.settle();
    }

    private static PlayerInformationActiivty open(Intent intent) {
        PlayerInformationActiivty screen = Robolectric.buildActivity(PlayerInformationActiivty.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_players);
        // Waits until the player's single row is laid out before the screen is used.
        Academy.await(() -> rows.getChildCount() == 1);
        return screen;
    }

    /** The player the screen shows now. */
    private static PlayerInformationData shown(PlayerInformationActiivty screen) {
        // Reads the adapter's only row. The object is replaced when the screen reloads, which the
        // drop step relies on to tell a reload apart.
        return ((PlayersnInformationAdapter) ((RecyclerView) screen.findViewById(R.id.rv_players)).getAdapter()).getPlayerInformationData(0);
    }

    private static PlayerInformationData stored(String phone) throws IOException {
        // Fetches the player by phone as the admin, passing Academy.ADMIN[1] as the second
        // argument, and takes the first entry of the reply.
        return ApiClient.getClient().create(ApiInterface.class).playerInformation(phone, Academy.ADMIN[1]).execute().body().getData().get(0);
    }

    @Test
    public void adminFindsAPlayerThenSubmitsTwoNewDocumentsAndThenDropsThem() throws IOException {
        Academy.logIn(Academy.ADMIN);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.layout_admin_player).performClick();
        Academy.await(() -> main.findViewById(R.id.rv_annucements) != null);
        RecyclerView list = main.findViewById(R.id.rv_annucements);
        // Four players are listed before any search.
        Academy.await(() -> list.getAdapter().getItemCount() == 4);
        ((EditText) main.findViewById(R.id.edit_for_search)).setText("nikol");
        // "nikol" leaves only Kostas Nikolaou, so the match ignores case. Waiting for the child
        // count as well makes sure row 0 is laid out before it is clicked.
        Academy.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.layout_for_view_player).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Both the id and the phone are passed to the screen as strings.
        assertEquals("24", intent.getStringExtra("player_id"));
        assertEquals("6900000024", intent.getStringExtra("player_phone"));

        PlayerInformationActiivty screen = open(intent);
        assertEquals("Kostas Nikolaou", ((TextView) screen.findViewById(R.id.headerText)).getText().toString());
        Academy.pick(screen, R.id.layout_personal_identification_attached, "id_kostas.txt");
        Academy.pick(screen, R.id.layout_for_medical_attachment, "medical_kostas.txt");
        // Waits until the chosen identification file's name is shown, so the submit below sends
        // it.
        Academy.await(() -> "id_kostas.txt".equals(((TextView) screen.findViewById(R.id.text_file_parsonal_id)).getText().toString()));
        screen.findViewById(R.id.btn_submit).performClick();
        // The "./upload/" prefix shows that the screen has reloaded the player with the paths the
        // server stored.
        Academy.await(() -> shown(screen).getMedical_certificate().startsWith("./upload/"));
        assertEquals("./upload/id_kostas.txt", stored("6900000024").getPersonal_identication());
        assertEquals("./upload/medical_kostas.txt", stored("6900000024").getMedical_certificate());
        // The delete buttons appear now that both documents are stored.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_for_file_parsonal_id).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_download_medical_information).getVisibility());

        screen.findViewById(R.id.delete_for_file_parsonal_id).performClick();
        screen.findViewById(R.id.delete_download_medical_information).performClick();
        // Dropping both documents shows the no-attachment card at once.
        Academy.await(() -> screen.findViewById(R.id.cv_personal_no_attachmemt).getVisibility() == View.VISIBLE);
        // Keeps the row object of this moment, so the reload after the submit can be told apart by
        // identity.
        PlayerInformationData dropped = shown(screen);
        screen.findViewById(R.id.btn_submit).performClick();
        // The screen reloads the player once the server has stored the drops.
        Academy.await(() -> shown(screen) != dropped);
        // A dropped document is stored as an empty path.
        assertEquals("", stored("6900000024").getPersonal_identication());
        assertEquals("", stored("6900000024").getMedical_certificate());
    }

    @Test
    public void documentsDownloadThoughPermissionsAreRefusedAndAnUnsentPickIsNotDownloaded() {
        Academy.logIn(Academy.ADMIN);
        // Player 21 already has an identification document stored, which downloads as
        // "id_card.txt".
        PlayerInformationActiivty screen = open(new Intent().putExtra("player_id", "21").putExtra("player_phone", "6900000021"));
        // From API 30 the file goes to the public Documents folder, which needs no permission.
        screen.findViewById(R.id.download_for_file_parsonal_id).performClick();
        Academy.refuse(screen);
        Academy.await(() -> "Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("id_card.txt", Academy.downloaded().getName());

        // The stored medical file is dropped and a new one picked without submitting. Download
        // must then refuse with "Not uploaded yet".
        screen.findViewById(R.id.delete_download_medical_information).performClick();
        Academy.pick(screen, R.id.layout_for_medical_attachment, "new_medical.txt");
        screen.findViewById(R.id.download_medical_information).performClick();
        assertEquals("Not uploaded yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlayerWithoutAPhoneOfHisOwnStillOpens() {
        Academy.logIn(Academy.ADMIN);
        // An empty phone must still load the player through the id.
        PlayerInformationActiivty screen = open(new Intent().putExtra("player_id", "23").putExtra("player_phone", ""));
        assertEquals("Dimitris Georgiou", ((TextView) screen.findViewById(R.id.headerText)).getText().toString());
    }

    @Test
    public void aFailedPlayerListClosesItsLoader() {
        Academy.logIn(Academy.ADMIN);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.layout_admin_player).performClick();
        Academy.await(() -> main.findViewById(R.id.rv_annucements) != null);
        // Lets the list's first load finish before calls start failing.
        Academy.settle();
        Academy.failCalls();
        // settle() times out while a loader still shows.
        ((PlayeradmininformationFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).newslist();
        // Passes only if the failed load closed its loader.
        Academy.settle();
    }

    @Test
    public void aReadOnlyRowBoundAgainShowsTheDocumentsOfItsNewPlayerAndADashForNoBirthday() {
        Academy.logIn(Academy.ADMIN);
        PlayersnInformationAdapter adapter = new PlayersnInformationAdapter(RuntimeEnvironment.getApplication());
        adapter.screenPagetype(0);
        // Row 0 has no documents and no birthday, while row 1 has both documents.
        adapter.setData(Academy.withoutThenWithDocuments());
        PlayersnInformationAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("-", ((TextView) holder.itemView.findViewById(R.id.tv_birthday)).getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.cv_other_medical_information).getVisibility());
        // The same holder is rebound, so the medical card hidden for row 0 must show again for row
        // 1.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.cv_other_personal_identification).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.cv_other_medical_information).getVisibility());
    }
}
