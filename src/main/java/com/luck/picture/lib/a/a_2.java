/*
 * Binds a list of folder entries to rows showing a cover image, two texts and a sign view that is
 * visible only while the entry's f() count is above zero. When a listener is set, clicking a row
 * clears the a(boolean) flag on every entry, sets it on the clicked one, redraws all rows and
 * hands that entry's b() and e() values to the a_3 listener. The list is replaced through a(List)
 * and the media type through a(int). That type decides between a fixed audio placeholder and a
 * loaded, rounded cover.
 */
package com.luck.picture.lib.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.c.b.i;
import com.bumptech.glide.f.e_2;
import com.luck.picture.lib.R;
import com.luck.picture.lib.f.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑文件夹适配器
 */
public class a_2 extends RecyclerView.Adapter {
    /**
     * Media type set through a(int); it stays 0 until set.
     */
    private int c;
    private a_3 d;
    /**
     * Replaced wholesale by a(List) without copying, so later changes to the caller's list show
     * here.
     */
    private List<c_2> b = new ArrayList<>();
    private Context a;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        a((b_2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return a(parent, viewType);
    }

    public a_2(Context context) {
        a = context;
    }

    public void a(List<c_2> folders) {
        b = folders;
        notifyDataSetChanged();
    }

    public void a(int mediaType) {
        c = mediaType;
    }

    public List<c_2> a() {
        // A null list passed to a(List) is swapped here for a new empty list, and that empty list
        // is kept.
        if (b == null) {
            b = new ArrayList<>();
        }
        return b;
    }

    public b_2 a(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(a).inflate(R.layout.picture_album_folder_item, parent, false);
        return new b_2(itemView);
    }

    public void a(b_2 viewHolder, int position) {
        c_2 folder = b.get(position);
        final String name = folder.b();
        int imageNum = folder.d();
        String imagePath = folder.c();
        boolean isChecked = folder.a();
        int checkedNum = folder.f();
        // INVISIBLE rather than GONE keeps the sign's space, so the row layout does not shift.
        viewHolder.d.setVisibility(checkedNum > 0 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.itemView.setSelected(isChecked);
        // The media type is compared with the value from d.a_2.c(); on a match, no image load is
        // started.
        if (c == com.luck.picture.lib.d.a_2.c()) {
            viewHolder.a.setImageResource(R.drawable.audio_placeholder);
        } else {
            // 加载第一张图为目录封面
            e_2 options = new e_2()
                    .a(R.drawable.ic_placeholder)
                    .e()
                    .a(0.5f)
                    .b(i.a)
                    .a(160, 160);
            com.bumptech.glide.c_2.b(viewHolder.itemView.getContext())
                    .f()
                    .a(imagePath)
                    .a(options)
                    .a(new com.bumptech.glide.f.a.b_2(viewHolder.a) {
                        // Runs when the bitmap is ready and replaces the view's image with a
                        // drawable whose corners are rounded with an 8-pixel radius.
                        @Override
                        protected void a(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(a_2.this.a.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(8);
                            viewHolder.a.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        viewHolder.c.setText("(" + imageNum + ")");
        viewHolder.b.setText(name);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing, not even a change of the checked
                // flag.
                if (a_2.this.d != null) {
                    // Clearing every entry first leaves at most one entry flagged after the click.
                    for (c_2 item : a_2.this.b) {
                        item.a(false);
                    }
                    folder.a(true);
                    a_2.this.notifyDataSetChanged();
                    a_2.this.d.b(folder.b(), folder.e());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return b.size();
    }

    public void a(a_3 listener) {
        this.d = listener;
    }

    public interface a_3 {
        void b(String folderName, List<com.luck.picture.lib.f.b_2> images);
    }

    class b_2 extends RecyclerView.ViewHolder {
        ImageView a;
        TextView b;
        TextView c;
        TextView d;

        public b_2(View itemView) {
            super(itemView);
            a = (ImageView) itemView.findViewById(R.id.first_image);
            b = (TextView) itemView.findViewById(R.id.tv_folder_name);
            c = (TextView) itemView.findViewById(R.id.image_num);
            d = (TextView) itemView.findViewById(R.id.tv_sign);
        }
    }
}
