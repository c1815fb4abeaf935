#!/usr/bin/env python3
"""Run by Maven at generate-sources. Unpacks the AARs that copy-dependencies put in target/aar,
puts their classes in target/classes, and links src/main/res with the libraries' resources through
Debian's aapt into R classes (target/generated-sources/r) and target/rider.ap_, which Robolectric reads."""
import glob, os, re, subprocess, zipfile

T = "target"
res_dirs, packages = [], []


def fix_values(text):
    # aapt 1 rejects these forms, which newer AARs use
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)', r'\1\2', text)
    text = re.sub(r'(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"', r'\1', text)

    def dedupe(block):
        seen = set()

        def keep_first(attr):
            name = re.search(r'name="([^"]+)"', attr.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            return attr.group(0)
        return re.sub(r'<attr\b[^>]*?/>|<attr\b[^>]*>.*?</attr>', keep_first, block.group(0), flags=re.S)
    return re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, text, flags=re.S)


def rewrite(path, change):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    new = change(text)
    if new != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)


for aar in sorted(glob.glob(T + "/aar/*.aar")):
    out = aar[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    if os.path.exists(out + "/classes.jar"):
        with zipfile.ZipFile(out + "/classes.jar") as z:
            z.extractall(T + "/classes")
    name = os.path.basename(out)
    if name.startswith(("com.android.support", "androidx.test")) or not os.path.isdir(out + "/res"):
        continue
    for path in glob.glob(out + "/res/values*/*.xml"):
        rewrite(path, fix_values)
    for path in glob.glob(out + "/res/layout*/*.xml"):
        rewrite(path, lambda text: text.replace('"@id/', '"@+id/'))
    with open(out + "/AndroidManifest.xml", encoding="utf-8") as f:
        packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    res_dirs += ["-S", out + "/res"]

os.makedirs(T + "/generated-sources/r", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
               + res_dirs + ["--auto-add-overlay", "-I", "/usr/share/android-framework-res/framework-res.apk",
                             "-J", T + "/generated-sources/r", "-F", T + "/rider.ap_",
                             "--extra-packages", ":".join(["com.elvara.common"] + packages)], check=True)
