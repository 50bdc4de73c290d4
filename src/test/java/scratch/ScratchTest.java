package scratch;
import static org.robolectric.Shadows.shadowOf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.browser.*;
import com.privenex.filemanager.webstorage.*;
import com.privenex.filemanager.webstorage.objects.*;
import org.robolectric.shadows.*;
import java.io.File;
import java.util.*;
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
  static List<String> names(ListView lv) { List<String> n = new ArrayList<>(); for (int j = 0; lv.getAdapter() != null && j < lv.getAdapter().getCount(); j++) n.add(((com.privenex.filemanager.file.FileListItem) lv.getAdapter().getItem(j)).getFullFileName()+":"+((com.privenex.filemanager.file.FileListItem) lv.getAdapter().getItem(j)).type); return n; }
  @Test public void t() throws Exception {
    CloudHost host = new CloudHost();
    host.signUp("Dropbox", "ann", "secret");
    host.addAccount("Dropbox", "ann", "secret");
    WebAccountListItem acc = host.account("ann");
    File drive = host.drive("Dropbox", "ann");
    new File(drive, "Full").mkdirs(); java.nio.file.Files.write(new File(drive, "Full/x.txt").toPath(), "x".getBytes());
    new File(drive, "Empty").mkdirs(); java.nio.file.Files.write(new File(drive, "a.txt").toPath(), "a".getBytes());
    Intent in = new Intent().putExtra("key_storage_type", 2).putExtra("key_account_id", acc.name).putExtra("key_account_token1", acc.authToken1).putExtra("key_account_token2", acc.authToken2).putExtra("key_service_type", acc.serviceType).putExtra("key_storage_path", "/");
    OfficeFileManager m = Robolectric.buildActivity(OfficeFileManager.class, in).setup().get();
    ListView lv = (ListView) m.findViewById(R.id.file_list);
    host.waitFor(() -> names(lv).size() > 3);
    System.out.println("LIST0 " + names(lv));
    for (String[] sel : new String[][] { {"Full"}, {"Empty", "a.txt"} }) {
      List<String> n = OfficeFileBrowserTest.waitForName(lv, sel[0]);
      for (String s : sel) OfficeFileBrowserTest.click(lv, n, s);
      Thread.sleep(1100);
      java.lang.reflect.Field f = com.privenex.filemanager.file.FileBaseActivity.class.getDeclaredField("m_oSelectedList"); f.setAccessible(true);
      com.privenex.filemanager.file.FileSelectedList sl = (com.privenex.filemanager.file.FileSelectedList) f.get(m);
      StringBuilder b = new StringBuilder("SEL "); for (int i = 0; i < sl.size(); i++) b.append(sl.get(i).getFullFileName()+"@"+sl.get(i).path+"|"+sl.get(i).fileId+"|"+sl.get(i).isFolder+" ");
      for (int j = 0; j < lv.getAdapter().getCount(); j++) b.append(" A:"+((com.privenex.filemanager.file.FileListItem) lv.getAdapter().getItem(j)).isSelect);
      System.out.println(b);
      m.onButtonClick(m.findViewById(R.id.file_btn_delete));
      AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
      confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      long end = System.currentTimeMillis() + 3000; host.waitFor(() -> System.currentTimeMillis() > end);
      System.out.println("AFTER " + Arrays.toString(sel) + " toast " + ShadowToast.getTextOfLatestToast() + " drive " + Arrays.toString(drive.list()) + " fin " + m.isFinishing() + " list " + names(lv));
    }
  }
}
