package com.jalriza.engineer;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.e.f;
import com.bumptech.glide.i;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

public final class GlideRequestOptions extends f implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull i value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull j value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.a(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull com.bumptech.glide.load.d.a.j value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull g value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions a(@NonNull h<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull l<Bitmap> value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.a(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    @Override
    @CheckResult
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b(@FloatRange(from = 0.0, to = 1.0) float value) {
        return (GlideRequestOptions) super.b(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b(@NonNull com.bumptech.glide.e.a_2<?> other) {
        return (GlideRequestOptions) super.b(other);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return b();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    @NonNull
    public GlideRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    @NonNull
    public GlideRequestOptions l() {
        return (GlideRequestOptions) super.l();
    }
}
