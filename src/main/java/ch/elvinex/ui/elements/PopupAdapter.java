/*
 * Builds the contents of a map marker's info window from the popup layout, showing the marker
 * title plus two texts carried together in its snippet.
 */
package ch.elvinex.ui.elements;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ch.elvinex.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Customized popup view for Google Map marker
 */
public class PopupAdapter implements GoogleMap.InfoWindowAdapter {

    LayoutInflater inflater;

    public PopupAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, so the map asks getInfoContents for
        // the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        @SuppressLint("InflateParams") View popup = inflater.inflate(R.layout.popup, null);
        TextView tv = popup.findViewById(R.id.title);
        tv.setText(marker.getTitle());
        // The snippet holds two parts joined by ";;": "A;;B" shows A as the snippet and B as the
        // hint.
        String[] info = marker.getSnippet().split(";;");
        tv = popup.findViewById(R.id.snippet);
        tv.setText(info[0]);
        tv = popup.findViewById(R.id.hint);
        tv.setText(info[1]);
        return popup;
    }
}
