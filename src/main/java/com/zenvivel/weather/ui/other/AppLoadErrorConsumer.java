package com.zenvivel.weather.ui.other;

final class AppLoadErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {
    final BaseTargetSetDialogFragment fragment;

    AppLoadErrorConsumer(BaseTargetSetDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Throwable throwable) {
        BaseTargetSetDialogFragment.access$2600(fragment, 1);
    }
}
