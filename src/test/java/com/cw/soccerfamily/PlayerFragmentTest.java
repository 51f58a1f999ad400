/*
 * Checks the players list a parent sees in MainActivity and the PlayersAdapter behind it. The
 * first test reads the parent's single player row and checks that no delete buttons show. It then
 * downloads the row's identification document with permissions refused and compares the saved
 * bytes with what the server returns for it. The second test binds one view holder to two players
 * in turn to check that the row is set again for each.
 */
package com.cw.soccerfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cw.soccerfamily.server.ApiClient;
import com.cw.soccerfamily.ui.player.PlayersAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void parentSeesHisPlayersStatsAndDownloadsHisDocument() throws Exception {
        Academy.logIn(Academy.PARENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_player).performClick();
        View row = Academy.row(main, R.id.rv_players, 0);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_players)).getAdapter().getItemCount());
        assertEquals("Nikos", text(row, R.id.tv_usernamw));
        assertEquals("Forward", text(row, R.id.tv_position));
        assertEquals("18", text(row, R.id.tv_totalpresencesintrainings));
        // The seed's document, or one another test has put in its place.
        String document = text(row, R.id.text_other_personal_identification);
        for (int delete : new int[]{R.id.delete_download_other_personal_identification,
                R.id.delete_download_download_other_medical_information, R.id.delete_download_medical_information}) {
            // A parent gets none of the three delete buttons, one per document.
            assertEquals(View.GONE, row.findViewById(delete).getVisibility());
        }

        // Academy.download gives the file the download is expected to write, which is read back at
        // the end.
        File saved = Academy.download(document);
        // From API 30 the file goes to the public Documents folder, which needs no permission.
        row.findViewById(R.id.download_other_personal_identification).performClick();
        // Permissions are refused, and the download must still finish with the success toast.
        Academy.refuse(main);
        Academy.await(() -> "Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Compares the saved bytes with those the server returns for the same upload path.
        assertArrayEquals(new URL(ApiClient.BASE_URL + "upload/" + document).openStream().readAllBytes(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aRowBoundAgainShowsTheDocumentsOfItsNewPlayerAndADashForNoBirthday() {
        Academy.logIn(Academy.PARENT);
        PlayersAdapter adapter = new PlayersAdapter(RuntimeEnvironment.getApplication());
        adapter.screenPagetype(0);
        // Row 0 has no documents and no birthday, while row 1 has documents.
        adapter.setData(Academy.withoutThenWithDocuments());
        PlayersAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("-", text(holder.itemView, R.id.tv_birthday));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.cv_other_personal_identification).getVisibility());
        // The same holder is bound again, so the cards hidden for row 0 must be shown for row 1.
        // Binding has to set visibility both ways, not only hide.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.cv_other_personal_identification).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.cv_other_medical_information).getVisibility());
    }
}
