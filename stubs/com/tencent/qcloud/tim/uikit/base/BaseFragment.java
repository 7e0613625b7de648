// Stand-in for TUIKit's BaseFragment (not served): the kit's fragments are plain AndroidX fragments.
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
