/*
 * Part of the back end's stand-in (see Backend): the Knowledge Center (KnowledgeCenter.asmx): articles by
 * category and tag with paging, likes and video views, clubs and their members, creating a club.
 * Replies are the APIStatus envelope [{"APIStatus":1|0,"RespText":"<json>","Message":"..."}].
 * Media paths in knowledge.json are relative to the server root; replies give full URLs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class KnowledgeModule implements Backend.Module {
    static final String SERVICE = "KnowledgeCenter";
    static final int PAGE_SIZE = 5;

    @Override
    public void register(Backend backend) {
        backend.store().load("knowledge.json");
        backend.on(SERVICE, "GetKnowledgeCenterData", KnowledgeModule::articles);
        backend.on(SERVICE, "UpdateKnowledgeCenterVideoLikeCount", KnowledgeModule::like);
        backend.on(SERVICE, "UpdateKnowledgeCenterVideoViewCount", KnowledgeModule::view);
        backend.on(SERVICE, "GetKCClubsList", KnowledgeModule::clubs);
        backend.on(SERVICE, "AddMembertoClub", KnowledgeModule::addMember);
        backend.on(SERVICE, "DeleteMemberFromClub", KnowledgeModule::deleteMember);
        backend.on(SERVICE, "GetClubMemberDetails", KnowledgeModule::members);
        backend.on(SERVICE, "SearchNonMemberSpecialists", KnowledgeModule::nonMembers);
        backend.on(SERVICE, "CreateClub", KnowledgeModule::createClub);
    }

    private static String reply(int status, String respText, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("APIStatus", status);
        o.addProperty("RespText", respText);
        o.addProperty("Message", message);
        JsonArray a = new JsonArray();
        a.add(o);
        return a.toString();
    }

    private static String ok(String respText, String message) {
        return reply(1, respText, message);
    }

    private static String fail(String message) {
        return reply(0, "", message);
    }

    private static int intParam(Request r, String key, int fallback) {
        String v = r.get(key);
        try {
            return v == null || v.trim().isEmpty() ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String url(Request r, String path) {
        return path == null || path.isEmpty() ? "" : r.backend().rootUrl() + path;
    }

    // ---- articles ----

    /** {SpecialistID, ArticleCategoryID (0 = all), ArticleTags (part of a tag, "" = all), PageIndex}. */
    private static Object articles(Request r) {
        String me = String.valueOf(r.get("SpecialistID"));
        int category = intParam(r, "ArticleCategoryID", 0);
        String tags = r.get("ArticleTags") == null ? "" : r.get("ArticleTags").trim().toLowerCase();
        int page = Math.max(0, intParam(r, "PageIndex", 0));

        List<JsonObject> found = r.store().rows("kcArticles", a -> a.get("IsActive").getAsBoolean()
                && (category == 0 || a.get("ArticleCategoryID").getAsString().equals(String.valueOf(category)))
                && (tags.isEmpty() || a.get("ArticleTags").getAsString().toLowerCase().contains(tags)));
        found.sort(Comparator.comparing((JsonObject a) -> a.get("ArticleUploadedDateTime").getAsString()).reversed());

        JsonArray data = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) {
            JsonObject post = found.get(i).deepCopy();
            String id = post.get("ArticleID").getAsString();
            for (JsonElement img : post.getAsJsonArray("objImgArray")) {
                JsonObject o = img.getAsJsonObject();
                o.addProperty("ArticleImageURL", url(r, o.get("ArticleImageURL").getAsString()));
            }
            for (JsonElement video : post.getAsJsonArray("objVideoArray")) {
                JsonObject o = video.getAsJsonObject();
                o.addProperty("ArticleVideoURL", url(r, o.get("ArticleVideoURL").getAsString()));
            }
            post.addProperty("IsImagePresent", post.getAsJsonArray("objImgArray").size() > 0);
            post.addProperty("IsVideoPresent", post.getAsJsonArray("objVideoArray").size() > 0);
            post.addProperty("ArticleLikeCount", likes(r.store(), id).size());
            post.addProperty("IsLiked", likes(r.store(), id).stream().anyMatch(l -> l.get("SpecialistID").getAsString().equals(me)));
            data.add(post);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("PageSize", PAGE_SIZE);
        resp.addProperty("TotalArticles", found.size());
        resp.add("objArictlesCategory", r.store().table("kcCategories"));
        resp.add("objArictlesData", data);
        return ok(resp.toString(), "");
    }

    private static List<JsonObject> likes(Store store, String articleId) {
        return store.rows("kcArticleLikes", l -> l.get("ArticleID").getAsString().equals(articleId));
    }

    /** {SpecialistID, ArticleID, IsLiked (the new state)}; RespText is the new like count. */
    private static Object like(Request r) {
        JsonObject article = r.store().find("kcArticles", "ArticleID", String.valueOf(r.get("ArticleID")));
        String me = r.get("SpecialistID");
        if (article == null || me == null) {
            return fail("Article not found");
        }
        String id = article.get("ArticleID").getAsString();
        List<JsonObject> mine = r.store().rows("kcArticleLikes",
                l -> l.get("ArticleID").getAsString().equals(id) && l.get("SpecialistID").getAsString().equals(me));
        if (Boolean.parseBoolean(r.get("IsLiked"))) {
            if (mine.isEmpty()) {
                JsonObject like = new JsonObject();
                like.addProperty("ArticleID", article.get("ArticleID").getAsInt());
                like.addProperty("SpecialistID", me);
                r.store().table("kcArticleLikes").add(like);
            }
        } else {
            mine.forEach(l -> r.store().table("kcArticleLikes").remove(l));
        }
        return ok(String.valueOf(likes(r.store(), id).size()), "");
    }

    /** {SpecialistID, ArticleID}: one more view of the article's video; RespText is the new count. */
    private static Object view(Request r) {
        JsonObject article = r.store().find("kcArticles", "ArticleID", String.valueOf(r.get("ArticleID")));
        if (article == null) {
            return fail("Article not found");
        }
        int views = article.get("ArticleVideoViewCount").getAsInt() + 1;
        article.addProperty("ArticleVideoViewCount", views);
        return ok(String.valueOf(views), "");
    }

    // ---- specialists (the login table, plus a few that only appear in clubs) ----

    private static List<JsonObject> people(Store store) {
        List<JsonObject> all = new ArrayList<>(store.rows("specialists", s -> true));
        all.addAll(store.rows("kcSpecialists", s -> true));
        return all;
    }

    private static JsonObject person(Store store, String id) {
        for (JsonObject p : people(store)) {
            if (p.get("SpecialistID").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static String name(JsonObject person) {
        return person == null ? "" : person.get("FirstName").getAsString() + " " + person.get("LastName").getAsString();
    }

    /** The specialist's picture URL when the server has the file (SpecialistImage/<Image>), else "". */
    private static String picture(Request r, JsonObject person) {
        String image = person.has("Image") ? person.get("Image").getAsString() : "";
        try {
            return !image.isEmpty() && r.store().file("/SpecialistImage/" + image) != null ? url(r, "SpecialistImage/" + image) : "";
        } catch (IOException e) {
            return "";
        }
    }

    // ---- clubs ----

    private static JsonObject club(Request r) {
        return r.store().find("kcClubs", "ClubID", String.valueOf(r.get("ClubID")));
    }

    private static JsonObject membership(Store store, JsonObject club, String specialistId) {
        String clubId = club.get("ClubID").getAsString();
        List<JsonObject> rows = store.rows("kcClubMembers",
                m -> m.get("ClubID").getAsString().equals(clubId) && m.get("SpecialistID").getAsString().equals(specialistId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static boolean isAdmin(Store store, JsonObject club, String specialistId) {
        JsonObject m = membership(store, club, specialistId);
        return m != null && m.get("MemeberType").getAsString().equals("Admin");
    }

    /** {SpecialistID, IsVIPClub}: every club of that kind, with the caller's ClubMemberType ("", "Admin", "Member"). */
    private static Object clubs(Request r) {
        String me = String.valueOf(r.get("SpecialistID"));
        int vip = intParam(r, "IsVIPClub", 0);
        JsonArray list = new JsonArray();
        for (JsonObject c : r.store().rows("kcClubs", c -> c.get("IsVIPClub").getAsInt() == vip)) {
            JsonObject club = new JsonObject();
            for (String key : new String[]{"ClubID", "ClubCreatedUserID", "ClubName", "ClubDescription", "ClubType", "ClubProfileImgName"}) {
                club.add(key, c.get(key));
            }
            club.addProperty("ClubCreatedUserName", name(person(r.store(), c.get("ClubCreatedUserID").getAsString())));
            club.addProperty("ClubProfileImg", url(r, c.get("ClubProfileImg").getAsString()));
            JsonObject m = membership(r.store(), c, me);
            club.addProperty("ClubMemberType", m == null ? "" : m.get("MemeberType").getAsString());
            list.add(club);
        }
        return ok(list.toString(), "");
    }

    /** {SpecialistID (who joins), UpdatedUserID (who asks: the same one for a public club, else its admin), ClubID}. */
    private static Object addMember(Request r) {
        JsonObject club = club(r);
        String who = r.get("SpecialistID");
        String by = r.get("UpdatedUserID");
        if (club == null) {
            return fail("Club not found");
        }
        if (who == null || person(r.store(), who) == null) {
            return fail("Specialist not found");
        }
        if (membership(r.store(), club, who) != null) {
            return fail("Already a member of this club");
        }
        if (who.equals(by) ? club.get("ClubType").getAsString().equals("Private") : !isAdmin(r.store(), club, by)) {
            return fail(who.equals(by) ? "This club is private" : "Only the club admin can add members");
        }
        JsonObject m = new JsonObject();
        m.addProperty("ClubID", club.get("ClubID").getAsInt());
        m.addProperty("SpecialistID", who);
        m.addProperty("MemeberType", "Member");
        m.addProperty("MemberStatus", "Active");
        r.store().table("kcClubMembers").add(m);
        return ok("", "Member added successfully");
    }

    /** {SpecialistID (who goes), UpdatedUserID (the same one leaving, else the admin), ClubID}. */
    private static Object deleteMember(Request r) {
        JsonObject club = club(r);
        String who = r.get("SpecialistID");
        String by = r.get("UpdatedUserID");
        if (club == null) {
            return fail("Club not found");
        }
        JsonObject m = membership(r.store(), club, String.valueOf(who));
        if (m == null) {
            return fail("Not a member of this club");
        }
        if (m.get("MemeberType").getAsString().equals("Admin")) {
            return fail("The club admin cannot be removed");
        }
        if (!who.equals(by) && !isAdmin(r.store(), club, by)) {
            return fail("Only the club admin can remove members");
        }
        r.store().table("kcClubMembers").remove(m);
        return ok("", "Member removed successfully");
    }

    /** {ClubID}: the members, admin first. */
    private static Object members(Request r) {
        JsonObject club = club(r);
        if (club == null) {
            return fail("Club not found");
        }
        String clubId = club.get("ClubID").getAsString();
        List<JsonObject> rows = r.store().rows("kcClubMembers", m -> m.get("ClubID").getAsString().equals(clubId));
        rows.sort(Comparator.comparing((JsonObject m) -> !m.get("MemeberType").getAsString().equals("Admin")));
        JsonArray list = new JsonArray();
        for (JsonObject m : rows) {
            JsonObject p = person(r.store(), m.get("SpecialistID").getAsString());
            JsonObject member = new JsonObject();
            member.addProperty("ClubID", clubId);
            member.addProperty("MemeberType", m.get("MemeberType").getAsString());
            member.addProperty("MemberName", name(p));
            member.addProperty("MemberProfilePic", p == null ? "" : picture(r, p));
            member.addProperty("SpecialistID", m.get("SpecialistID").getAsString());
            member.addProperty("MemberStatus", m.get("MemberStatus").getAsString());
            list.add(member);
        }
        return ok(list.toString(), "");
    }

    /** {ClubID}: the specialists who are not in the club. */
    private static Object nonMembers(Request r) {
        JsonObject club = club(r);
        if (club == null) {
            return fail("Club not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : people(r.store())) {
            if (membership(r.store(), club, p.get("SpecialistID").getAsString()) == null) {
                JsonObject s = new JsonObject();
                s.addProperty("SpecialistProfilePic", picture(r, p));
                s.addProperty("SpecialistID", p.get("SpecialistID").getAsString());
                s.addProperty("SpecialistName", name(p));
                list.add(s);
            }
        }
        return ok(list.toString(), "");
    }

    /** {SpecialistID, ClubName, ClubDescription, ClubType ("Private" or else public), IsVIPClub}; RespText is the new ClubID. */
    private static Object createClub(Request r) {
        String me = r.get("SpecialistID");
        String name = r.get("ClubName") == null ? "" : r.get("ClubName").trim();
        if (me == null || person(r.store(), me) == null) {
            return fail("Specialist not found");
        }
        if (name.isEmpty()) {
            return fail("Club name is required");
        }
        if (!r.store().rows("kcClubs", c -> c.get("ClubName").getAsString().equalsIgnoreCase(name)).isEmpty()) {
            return fail("A club with this name already exists");
        }
        int id = r.store().nextId("kcClubs", "ClubID");
        JsonObject club = new JsonObject();
        club.addProperty("ClubID", id);
        club.addProperty("ClubCreatedUserID", Integer.parseInt(me));
        club.addProperty("ClubName", name);
        club.addProperty("ClubDescription", r.get("ClubDescription") == null ? "" : r.get("ClubDescription"));
        club.addProperty("ClubType", "Private".equals(r.get("ClubType")) ? "Private" : "Public");
        club.addProperty("IsVIPClub", intParam(r, "IsVIPClub", 0));
        club.addProperty("ClubProfileImgName", "");
        club.addProperty("ClubProfileImg", "");
        r.store().table("kcClubs").add(club);
        JsonObject admin = new JsonObject();
        admin.addProperty("ClubID", id);
        admin.addProperty("SpecialistID", me);
        admin.addProperty("MemeberType", "Admin");
        admin.addProperty("MemberStatus", "Active");
        r.store().table("kcClubMembers").add(admin);
        return ok(String.valueOf(id), "Club created successfully");
    }
}
