package app.ui.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalmevio.mse.activity.TabDetailActivity;
import com.dalmevio.mse.entity.DetailDataEntity;

import java.util.List;

import app.detail.DetailViewBuilder;

/**
 * One tab of the tabbed detail page: its detail items ("data" argument) built into a scrolling
 * column, with the page's form values (TabDetailActivity.inputValues).
 */
public class TabPageFragment extends Fragment {

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        List<DetailDataEntity> data = (List<DetailDataEntity>) requireArguments().getSerializable("data");
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        new DetailViewBuilder(requireActivity(), data, screenWidth, TabDetailActivity.inputValues).buildDetailViews(content);
        return scroll;
    }
}
