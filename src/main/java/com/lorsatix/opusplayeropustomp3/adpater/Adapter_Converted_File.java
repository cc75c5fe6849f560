/*
 * Shows a list of file paths as rows with each file's name, its size in KB or MB and its
 * last-modified date. Tapping the title, the image or the row opens Media_Player_Activity with the
 * path in the "path" extra. The option button opens a popup that renames the file, shares it
 * through a FileProvider content URI, or deletes it after a confirmation. The list given to the
 * constructor is kept by reference, and the handlers read the path back from it using the position
 * captured when the row was bound. After a delete or rename, a MainActivity host is asked to
 * Refresh.
 */
package com.lorsatix.opusplayeropustomp3.adpater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.opusplayeropustomp3.R;
import com.lorsatix.opusplayeropustomp3.activity.MainActivity;
import com.lorsatix.opusplayeropustomp3.activity.Media_Player_Activity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adapter_Converted_File extends RecyclerView.Adapter<Adapter_Converted_File.MyViewHolder> {
    /**
     * Kept by reference from the caller. Positions index into it, and its size is the item count.
     */
    ArrayList<String> file_list;
    Context context;
    /**
     * Overwritten on every bind with the path of the row being bound.
     */
    String File_Path;
    public Adapter_Converted_File(ArrayList<String> file_list,Context context){
        this.file_list=file_list;
        this.context=context;
    }

    @NonNull
    @Override
    public Adapter_Converted_File.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_converted_file, parent, false);
        return new Adapter_Converted_File.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Adapter_Converted_File.MyViewHolder holder, int position) {
        File_Path=file_list.get(position);
        // The name is the text after the last slash. A path with no slash gives -1 + 1 = 0, so the
        // whole string is kept.
        String File_Name=File_Path.substring(File_Path.lastIndexOf("/")+1);
        holder.textView.setText(File_Name);
        // Title, image and row each start the player the same way, so a tap on any part of the row
        // opens it.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = file_list.get(position);
                Intent intent=new Intent(context,Media_Player_Activity.class);
                intent.putExtra("path",path);
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = file_list.get(position);
                Intent intent=new Intent(context, Media_Player_Activity.class);
                intent.putExtra("path",path);
                context.startActivity(intent);

            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = file_list.get(position);
                Intent intent=new Intent(context, Media_Player_Activity.class);
                intent.putExtra("path",path);
                context.startActivity(intent);            }
        });
        String file_path=file_list.get(position);
        long fileSize;
        File file=new File(file_path);
        /*length : returns the length of the file(in bytes)*/
        fileSize = file.length()/1024;//convert bytes into Kb
        // The KB count passes through a string to an int and then becomes a double, so the MB
        // branch divides with a fraction.
        double d = Integer.parseInt(String.valueOf(fileSize));
        double fs;
        String file_size;
        // Sizes above 1024 KB show in MB. For example, 3,145,728 bytes is 3072 KB, and 3072 / 1024
        // = 3.0 shows as "3  MB". 500,000 bytes truncates to 488 KB and shows as "488  KB".
        // Exactly 1024 KB stays in KB.
        if (d > 1024) {
            fs = d / 1024;
            // The pattern keeps at least one integer digit and at most two decimals, and drops
            // trailing zeros, so 1.5 shows as "1.5".
            DecimalFormat decimalFormat1 = new DecimalFormat("#0.##");
            file_size = decimalFormat1.format(fs);
            holder.txt_size.setText(file_size + "  MB");
        } else {
            DecimalFormat decimalFormat2 = new DecimalFormat("#0.##");
            file_size = decimalFormat2.format(d);
            holder.txt_size.setText(file_size + "  KB");
        }
        // lastModified gives milliseconds since the epoch, or 0 for a missing file. Date.toString
        // formats that value in the default time zone.
        Date lastModDate = new Date(file.lastModified());
        holder.date.setText(lastModDate.toString());
        holder.Option_Menu_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String file_path=file_list.get(position);
                Open_menu(holder,position,file_path);
            }
        });
    }
    private void Open_menu(MyViewHolder holder, int position, String file_path) {
        // The popup is anchored to this row's option button, and a menu item's id picks which
        // action runs.
        PopupMenu popupMenu = new PopupMenu(context, holder.Option_Menu_Btn);
        popupMenu.inflate(R.menu.option_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rename:
                        Open_Dialog_For_Update(position);
                        break;
                    case R.id.share:
                        Share_Audio(file_path);
                        break;
                    case R.id.delete:
                        Open_Dialog_For_Dlt(position);
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }
    private void Share_Audio(String file_path) {
        Intent shareIntent;
        ArrayList<Uri> audioUris = new ArrayList<Uri>();
        // The authority string has to match the FileProvider declared in the manifest, and the
        // file has to sit under one of its configured paths. Otherwise getUriForFile throws, and
        // it is called outside the try block. A failure to start the share, such as no app to
        // take it, is told in a toast.
        Uri fpath= FileProvider.getUriForFile(context,"com.lorsatix.opusplayeropustomp3.fileprovider",new File(file_path));
        audioUris.add(fpath);
        try {
            // A one-element URI list goes out with ACTION_SEND_MULTIPLE. The read-grant flag lets
            // the receiving app open the content URI, and NEW_TASK lets startActivity work from a
            // context that is not an Activity.
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("audio/*");
            shareIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            shareIntent.putExtra(Intent.EXTRA_STREAM, audioUris);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(shareIntent);
        } catch (Exception e) {
            Toast.makeText(context, "Sharing failed", Toast.LENGTH_SHORT).show();
        }
        }
    /**
     * Only the Yes button deletes. The path is read from the list when Yes is pressed, not when
     * the dialog opens.
     */
    private void Open_Dialog_For_Dlt(int position) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("Delete...");
        builder.setMessage("Do you want to delete?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String file_path=file_list.get(position);
                File file=new File(file_path);
                if(file.exists()){
                    // The toast tells whether delete() succeeded.
                    boolean deleted = file.delete();
                    Toast.makeText(context, deleted ? "Delete Done" : "Delete failed", Toast.LENGTH_SHORT).show();

                }
                // Refresh is called only when the host context is MainActivity, whether or not a
                // file was deleted.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).Refresh();
                }
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();

    }

    /**
     * Pre-fills an EditText with the current name minus its last four characters, so "track.mp3"
     * shows as "track". Four characters are removed whatever the extension is.
     */
    private void Open_Dialog_For_Update(int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Update?");
        builder.setMessage("Update title!");
        final EditText Title = new EditText(context);
        String file_path = file_list.get(position);
        String File_name = file_path.substring(file_path.lastIndexOf("/") + 1);
        int file_name_size = File_name.length();
        int Size_s = file_name_size-4;
        Title.setText(File_name.substring(0, Size_s));
        builder.setView(Title);
        builder.setCancelable(true);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Whitespace is trimmed before the empty check, so a title made only of spaces
                // counts as empty.
                String new_title = Title.getText().toString().trim();
                File from = new File(file_list.get(position));
                // The renamed file stays in the "OPUS To MP3" folder under external storage, which
                // the converter writes and MainActivity lists, with a ".mp3" suffix. An empty
                // title, a name another file already has, or a failed renameTo is told in a toast,
                // and no file is overwritten.
                String mp3_folder = Environment.getExternalStorageDirectory() + "/OPUS To MP3/";
                String To_file_path = mp3_folder + new_title + ".mp3";
                File to = new File(To_file_path);
                if (new_title.isEmpty() || (!to.equals(from) && to.exists()) || !from.renameTo(to)) {
                    Toast.makeText(context, "Rename failed", Toast.LENGTH_SHORT).show();
                }
                if (context instanceof MainActivity) {
                    ((MainActivity) context).Refresh();
                }


            }
        });
        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                dialog.cancel();
            }
        });
        AlertDialog dialog =builder.create();
        dialog.show();
        // The window exists once the dialog is shown, so its background is set to white after
        // show().
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

    }
    @Override
    public int getItemCount() {
        return file_list.size();
    }
    /**
     * Looks up the row's views once per inflated layout, so each bind reuses them without another
     * findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView, date, txt_size;
        ImageView imageView, Option_Menu_Btn;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            txt_size = itemView.findViewById(R.id.size);
            imageView = itemView.findViewById(R.id.image);
            Option_Menu_Btn = itemView.findViewById(R.id.menu_btn);
        }
    }
}
