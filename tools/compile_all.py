#!/usr/bin/env python3
"""Compile-all report: compiles every file under src/main/java, excluded from the build or not,
against the build's class path and R, and prints the errors left per file and the total.

  python3 tools/compile_all.py           the report
  python3 tools/compile_all.py --fast    reuses the class path and R of the last run (no Maven)
  python3 tools/compile_all.py --show S  also prints javac's messages for the files whose path holds S
  python3 tools/compile_all.py --alone   also the files that compile with the build alone: the
                                         largest set that compiles without the others (the build's
                                         sources are those; the rest are app/pom.xml's excludes)
"""
import collections, os, re, shutil, subprocess, sys, tempfile

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = os.path.join(top, "src/main/java")
target = os.path.join(top, "app/target")
cache = os.path.join(top, "target/compile-all")

def prepare():
    cp_file = os.path.join(cache, "classpath.txt")
    if "--fast" in sys.argv and os.path.exists(cp_file):
        with open(cp_file) as f:
            return f.read()
    build = subprocess.run(["mvn", "-q", "-B", "-Dstyle.color=never", "-Dmaven.test.skip=true", "-Dmaven.main.skip", "package",
                            "dependency:build-classpath", "-Dmdep.outputFile=" + cp_file],
                           cwd=top, capture_output=True, text=True)
    if build.returncode:
        sys.exit(build.stdout + build.stderr)
    with open(cp_file) as f:
        classpath = ":".join(p for p in f.read().strip().split(":") if not p.endswith(".aar"))
    # R and the deps jar are copied, so that a later Maven run does not change them under a report.
    shutil.rmtree(os.path.join(cache, "r"), ignore_errors=True)
    shutil.copytree(os.path.join(target, "generated-sources/r"), os.path.join(cache, "r"))
    shutil.copy(os.path.join(top, "deps/target/firedown-deps-1.0.jar"), os.path.join(cache, "deps.jar"))
    classpath = classpath.replace(os.path.join(top, "deps/target/firedown-deps-1.0.jar"), os.path.join(cache, "deps.jar"))
    with open(cp_file, "w") as f:
        f.write(classpath)
    return classpath

shown = False

def javac(classpath, files):
    global shown
    r_files = [os.path.join(d, n) for d, _, ns in os.walk(os.path.join(cache, "r")) for n in ns]
    with tempfile.TemporaryDirectory() as out:
        args = os.path.join(out, "args")
        with open(args, "w") as f:
            f.write("\n".join(files + r_files))
        run = subprocess.run(["javac", "-proc:none", "-nowarn", "-encoding", "UTF-8", "--release", "17",
                              "-Xmaxerrs", "100000", "-cp", classpath, "-d", out, "@" + args],
                             capture_output=True, text=True)
    show = sys.argv[sys.argv.index("--show") + 1] if "--show" in sys.argv else None
    errors, missing, path = collections.Counter(), collections.defaultdict(collections.Counter), None
    for line in run.stderr.splitlines():
        if show and re.match(r"/.*?\.java:\d+: ", line):
            shown = show in line.split(":")[0]
        if show and shown:
            print(line)
        m = re.match(r"(/.*?\.java):\d+: error: (.*)", line)
        if m:
            path = m.group(1)
            errors[path] += 1
            p = re.match(r"package (\S+) does not exist", m.group(2))
            if p:
                missing[path][p.group(1)] += 1
        elif path:
            s = re.match(r"\s+symbol:\s+(?:class|variable|method) (\w+)", line)
            if s:
                missing[path][s.group(1)] += 1
    return errors, missing

def main():
    classpath = prepare()
    every = sorted(os.path.join(d, n) for d, _, ns in os.walk(src) for n in ns if n.endswith(".java"))
    errors, missing = javac(classpath, every)
    for path, n in sorted(errors.items(), key=lambda e: (-e[1], e[0])):
        names = ", ".join(name for name, _ in missing[path].most_common(6))
        print(f"{n:6d}  {os.path.relpath(path, src)}" + (f"  (missing: {names})" if names else ""))
    print(f"total: {sum(errors.values())} errors in {len(errors)} of {len(every)} files")
    if "--alone" in sys.argv:
        alone = [f for f in every if f not in errors]
        while True:
            left = javac(classpath, alone)[0]
            if not left:
                break
            alone = [f for f in alone if f not in left]
        print(f"compile alone ({len(alone)}):")
        for f in alone:
            print("  " + os.path.relpath(f, src))

main()
