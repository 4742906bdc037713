/*
 * RecyclerView adapter listing eight playback speeds for a MediaPlayer and applying the one
 * tapped. Each row shows its label, plus a check mark when its speed equals the player's current
 * speed. A tap sets the new speed, updates the external speed label and rebinds every row so the
 * mark moves.
 */
package com.evnenix.facebook;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VideoSpeedAdapter extends RecyclerView.Adapter<VideoSpeedAdapter.ViewHolder> {

    /**
     * These values are compared with the player's float speed. Each is exact in binary, so the
     * float cast and the compare agree.
     */
    double[] speeds = new double[]{0.25, 0.5, 0.75, 1, 1.25, 1.5, 1.75, 2};
    private Context context;
    private TextView speedView;
    private MediaPlayer mediaPlayer;

    public VideoSpeedAdapter(Context context, TextView speedView, MediaPlayer mediaPlayer) {
        this.context = context;
        this.speedView = speedView;
        this.mediaPlayer = mediaPlayer;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_speed_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        double speed = speeds[position];
        // A speed of 1 shows "Normal"; others use double's text form, e.g. "0.25x" or "2.0x".
        holder.btn.setText(speed == 1 ? "Normal" : speed+"x");
        if (mediaPlayer != null && mediaPlayer.getPlaybackParams() != null) {
            // The mark is only ever made visible here, never hidden. Holders are marked
            // non-recyclable below, so a holder showing a mark is not reused from the pool for
            // another position.
            if (speed == mediaPlayer.getPlaybackParams().getSpeed()) {
                holder.mark.setVisibility(View.VISIBLE);
            }
        }
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setting a non-zero speed may start playback, so the earlier play state is read
                // here and restored after the change.
                boolean isPlaying = mediaPlayer.isPlaying();
                holder.mark.setVisibility(View.VISIBLE);
                PlaybackParams myPlayBackParams = new PlaybackParams();
                myPlayBackParams.setSpeed((float) speed);
                mediaPlayer.setPlaybackParams(myPlayBackParams);
                // Always uses speed+"x", so speed 1 shows "1.0x" in this label while its row reads
                // "Normal".
                speedView.setText(speed + "x");
                notifyDataSetChanged();
                if (isPlaying) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
        });
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return speeds.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        Button btn;
        ImageView mark;
        RelativeLayout layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn);
            mark = itemView.findViewById(R.id.mark);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
