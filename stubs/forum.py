#!/usr/bin/env python3
"""Stand-in for the forum server (forum.example), which can't be had here. It holds forums, their
discussions and posts in memory and does the forum's work the way ForumActivity uses it:

  GET  /getforum.php?Course_Id=N  what it holds for course N: {"forumlist": [forum, ...]}
  POST /Android-forum.php         a new discussion (parent 0): "success#<discussionId>#<postId>";
                                  a reply to a post (parent P): "success#<postId>"
  POST /seed                      replaces what it holds with a seed: {"<courseId>": [forum, ...]}

A forum is {"id", "name", "intro", "timemodified", "discussion": [...]}, a discussion
{"id", "userid", "forum", "name", "firstpost", "timemodified", "post": [...]}, a post
{"id", "parent", "modified", "subject", "message", "username"}; times in seconds.
Started by stubs/start.sh: python3 forum.py PORT SEEDFILE
"""
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

courses = {}
lock = threading.Lock()


def discussions():
    for forums in courses.values():
        for forum in forums:
            yield from forum["discussion"]


def next_id(items):
    return max((int(item["id"]) for item in items), default=0) + 1


def post(form):
    field = lambda name: form.get(name, [""])[0]
    time, parent = int(field("time") or 0), int(field("parent") or 0)
    every_post = [p for d in discussions() for p in d["post"]]
    new_post = {"id": next_id(every_post), "parent": parent, "modified": time, "subject": field("subject"),
                "message": field("message"), "username": field("username")}
    if parent == 0:
        forum = next((f for f in courses.get(field("courseid"), []) if str(f["id"]) == field("forumid")), None)
        if forum is None:
            return "error#no such forum"
        discussion = {"id": next_id(list(discussions())), "userid": 0, "forum": forum["id"],
                      "name": field("subject"), "firstpost": new_post["id"], "timemodified": time,
                      "post": [new_post]}
        forum["discussion"].append(discussion)
        return "success#%d#%d" % (discussion["id"], new_post["id"])
    for discussion in discussions():
        if any(int(p["id"]) == parent for p in discussion["post"]):
            discussion["post"].append(new_post)
            discussion["timemodified"] = time
            return "success#%d" % new_post["id"]
    return "error#no such post"


class Forum(BaseHTTPRequestHandler):
    def answer(self, body, kind="text/plain"):
        data = body.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", kind + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/getforum.php":
            course = parse_qs(url.query).get("Course_Id", [""])[0]
            with lock:
                self.answer(json.dumps({"forumlist": courses.get(course, [])}), "application/json")
        elif url.path == "/Android-forum.php":
            self.answer("Android-forum.php takes the forum's posts (POST)")
        else:
            self.send_error(404)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        path = urlparse(self.path).path
        with lock:
            if path == "/Android-forum.php":
                self.answer(post(parse_qs(body, keep_blank_values=True)))
            elif path == "/seed":
                courses.clear()
                courses.update(json.loads(body))
                self.answer("seeded")
            else:
                self.send_error(404)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    with open(sys.argv[2]) as seed:
        courses.update(json.load(seed))
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Forum).serve_forever()
