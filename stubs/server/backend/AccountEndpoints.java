/*
 * Part of the backend stand-in (see BackendServer): what a signed-in user keeps on the server —
 * documents, cards, the wallet and its history, emergency contacts, the profile.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountEndpoints {
    public static final int ERROR_PENDING_PAYMENT = 464;
    public static final int ERROR_TOO_MANY_CONTACTS = 115;
    public static final int ERROR_NO_CARD = 116;
    public static final int ERROR_INVALID_AMOUNT = 117;
    public static final int MAX_CONTACTS = 5;

    private final BackendServer server;
    private final Store store;
    /** The documents every user must give: name, option (1 = mandatory), is_expired_date, is_unique_code. */
    public final List<JsonObject> documentTypes = new CopyOnWriteArrayList<>();
    private final Map<String, JsonArray> documents = new ConcurrentHashMap<>();
    public final Map<String, JsonArray> cards = new ConcurrentHashMap<>();
    public final Map<String, JsonArray> walletHistory = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> contacts = new ConcurrentHashMap<>();

    AccountEndpoints(BackendServer server) {
        this.server = server;
        this.store = server.store;
        server.register("getuserdocument", this::getDocuments);
        server.register("uploaduserdocument", this::uploadDocument);
        server.register("cards", this::getCards);
        server.register("addcard", this::addCard);
        server.register("card_selection", this::selectCard);
        server.register("delete_card", this::deleteCard);
        server.register("add_wallet_amount", this::addWallet);
        server.register("change_user_wallet_status", this::changeWalletStatus);
        server.register("get_wallet_history", this::getWalletHistory);
        server.register("get_emergency_contact_list", this::getContacts);
        server.register("add_emergency_contact", this::addContact);
        server.register("update_emergency_contact", this::updateContact);
        server.register("delete_emergency_contact", this::deleteContact);
        server.register("userupdate", this::updateProfile);
    }

    /** Adds a document every user must give (mandatory) or may give; users added later get it. */
    public void addDocumentType(String name, boolean mandatory, boolean expires, boolean uniqueCode) {
        JsonObject type = new JsonObject();
        type.addProperty("id", store.newId());
        type.addProperty("name", name);
        type.addProperty("option", mandatory ? 1 : 0);
        type.addProperty("is_expired_date", expires);
        type.addProperty("is_unique_code", uniqueCode);
        documentTypes.add(type);
    }

    /** The user's documents, made from the document types the first time they are asked for. */
    public JsonArray documentsOf(JsonObject user) {
        return documents.computeIfAbsent(user.get("user_id").getAsString(), id -> {
            JsonArray list = new JsonArray();
            for (JsonObject type : documentTypes) {
                JsonObject document = type.deepCopy();
                document.addProperty("is_uploaded", 0);
                document.addProperty("document_picture", "");
                document.addProperty("expired_date", "");
                document.addProperty("unique_code", "");
                list.add(document);
            }
            return list;
        });
    }

    /** 1 when every mandatory document of the user is uploaded. */
    public int documentStatus(JsonObject user) {
        return allMandatoryUploaded(documentsOf(user));
    }

    private static int allMandatoryUploaded(JsonArray list) {
        for (JsonElement element : list) {
            JsonObject document = element.getAsJsonObject();
            if (document.get("option").getAsInt() == 1 && document.get("is_uploaded").getAsInt() != 1) {
                return 0;
            }
        }
        return 1;
    }

    private JsonObject getDocuments(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject result = BackendServer.success();
        result.add("documents", documentsOf(user));
        return result;
    }

    private JsonObject uploadDocument(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonArray list = documentsOf(user);
        for (JsonElement element : list) {
            JsonObject document = element.getAsJsonObject();
            if (document.get("id").getAsString().equals(request.str("document_id"))) {
                byte[] picture = request.files.get("pictureData");
                if (picture != null) {
                    String path = "uploads/" + store.newId() + ".jpg";
                    server.putPage(path, picture);
                    document.addProperty("document_picture", path);
                }
                document.addProperty("unique_code", request.str("unique_code"));
                document.addProperty("expired_date", request.str("expired_date"));
                document.addProperty("is_uploaded", 1);
                user.addProperty("is_document_uploaded", allMandatoryUploaded(list));
                JsonObject result = document.deepCopy();
                result.addProperty("success", true);
                result.addProperty("is_document_uploaded", user.get("is_document_uploaded").getAsInt());
                return result;
            }
        }
        return BackendServer.failure(UserEndpoints.ERROR_NOT_REGISTERED);
    }

    public JsonArray cardsOf(JsonObject user) {
        return cards.computeIfAbsent(user.get("user_id").getAsString(), id -> new JsonArray());
    }

    private JsonObject getCards(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject result = BackendServer.success();
        result.add("card", cardsOf(user));
        JsonArray gateways = new JsonArray();
        JsonObject stripe = new JsonObject();
        stripe.addProperty("id", 10);
        stripe.addProperty("name", "Stripe");
        gateways.add(stripe);
        result.add("payment_gateway", gateways);
        result.addProperty("wallet", wallet(user));
        result.addProperty("wallet_currency_code", user.get("wallet_currency_code").getAsString());
        result.addProperty("is_use_wallet", user.has("is_use_wallet") ? user.get("is_use_wallet").getAsInt() : 0);
        return result;
    }

    /** A card from a token the card service made; the first card is the default. */
    private JsonObject addCard(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        if (request.str("payment_token").isEmpty()) {
            return BackendServer.failure(ERROR_NO_CARD);
        }
        addCard(user, request.str("last_four"), request.str("card_type"));
        JsonObject result = BackendServer.success();
        result.addProperty("message", "Card added");
        return result;
    }

    /** Keeps a card of the user; the first card is the default. */
    public JsonObject addCard(JsonObject user, String lastFour, String cardType) {
        JsonArray list = cardsOf(user);
        JsonObject card = new JsonObject();
        card.addProperty("id", store.newId());
        card.addProperty("last_four", lastFour);
        card.addProperty("card_type", cardType);
        card.addProperty("is_default", list.size() == 0 ? 1 : 0);
        list.add(card);
        return card;
    }

    private JsonObject findCard(JsonObject user, String id) {
        for (JsonElement element : cardsOf(user)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject selectCard(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject chosen = findCard(user, request.str("card_id"));
        if (chosen == null) {
            return BackendServer.failure(ERROR_NO_CARD);
        }
        for (JsonElement element : cardsOf(user)) {
            element.getAsJsonObject().addProperty("is_default", element == chosen ? 1 : 0);
        }
        return BackendServer.success();
    }

    /** Refused while a trip payment is pending; the next card becomes the default. */
    private JsonObject deleteCard(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        if (user.has("pending_payment") && user.get("pending_payment").getAsDouble() > 0) {
            return BackendServer.failure(ERROR_PENDING_PAYMENT);
        }
        JsonObject card = findCard(user, request.str("card_id"));
        if (card == null) {
            return BackendServer.failure(ERROR_NO_CARD);
        }
        JsonArray list = cardsOf(user);
        list.remove(card);
        if (card.get("is_default").getAsInt() == 1 && list.size() > 0) {
            list.get(0).getAsJsonObject().addProperty("is_default", 1);
        }
        return BackendServer.success();
    }

    public static double wallet(JsonObject user) {
        return user.has("wallet") ? user.get("wallet").getAsDouble() : 0;
    }

    /** Adds to or takes from the wallet and writes the history line (status 1 added, 2 deducted). */
    public void changeWallet(JsonObject user, double amount, int commentId) {
        user.addProperty("wallet", wallet(user) + amount);
        JsonObject entry = new JsonObject();
        JsonArray history = walletHistory.computeIfAbsent(user.get("user_id").getAsString(), id -> new JsonArray());
        entry.addProperty("unique_id", history.size() + 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        entry.addProperty("created_at", format.format(new Date()));
        entry.addProperty("wallet_comment_id", commentId);
        entry.addProperty("wallet_status", amount >= 0 ? 1 : 2);
        entry.addProperty("added_wallet", Math.abs(amount));
        entry.addProperty("from_currency_code", user.get("wallet_currency_code").getAsString());
        entry.addProperty("to_currency_code", user.get("wallet_currency_code").getAsString());
        history.add(entry);
    }

    /** Tops up the wallet, paid with one of the user's cards. */
    private JsonObject addWallet(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        if (findCard(user, request.str("card_id")) == null) {
            return BackendServer.failure(ERROR_NO_CARD);
        }
        double amount = request.dbl("wallet");
        if (amount <= 0) {
            return BackendServer.failure(ERROR_INVALID_AMOUNT);
        }
        changeWallet(user, amount, 2);
        JsonObject result = BackendServer.success();
        result.addProperty("message", "Wallet topped up");
        result.addProperty("wallet", wallet(user));
        result.addProperty("wallet_currency_code", user.get("wallet_currency_code").getAsString());
        return result;
    }

    private JsonObject changeWalletStatus(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        user.addProperty("is_use_wallet", request.num("is_use_wallet"));
        return BackendServer.success();
    }

    private JsonObject getWalletHistory(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject result = BackendServer.success();
        result.add("wallet_history", walletHistory.getOrDefault(user.get("user_id").getAsString(), new JsonArray()));
        return result;
    }

    public JsonArray contactsOf(JsonObject user) {
        return contacts.computeIfAbsent(user.get("user_id").getAsString(), id -> new JsonArray());
    }

    private JsonObject getContacts(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        if (contactsOf(user).size() == 0) {
            return BackendServer.failure(RideEndpoints.ERROR_NO_CONTACT);
        }
        JsonObject result = BackendServer.success();
        result.add("emergency_contact_data", contactsOf(user));
        return result;
    }

    private JsonObject addContact(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonArray list = contactsOf(user);
        if (list.size() >= MAX_CONTACTS) {
            return BackendServer.failure(ERROR_TOO_MANY_CONTACTS);
        }
        JsonObject contact = new JsonObject();
        contact.addProperty("id", store.newId());
        contact.addProperty("name", request.str("name"));
        contact.addProperty("phone", request.str("phone"));
        contact.addProperty("is_always_share_ride_detail", request.num("is_always_share_ride_detail"));
        list.add(contact);
        JsonObject result = BackendServer.success();
        result.add("emergency_contact_data", contact);
        return result;
    }

    private JsonObject findContact(JsonObject user, String id) {
        for (JsonElement element : contactsOf(user)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject updateContact(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        JsonObject contact = user == null ? null : findContact(user, request.str("emergency_contact_detail_id"));
        if (contact == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        contact.addProperty("name", request.str("name"));
        contact.addProperty("phone", request.str("phone"));
        contact.addProperty("is_always_share_ride_detail", request.num("is_always_share_ride_detail"));
        JsonObject result = BackendServer.success();
        result.add("emergency_contact_data", contact);
        return result;
    }

    private JsonObject deleteContact(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        JsonObject contact = user == null ? null : findContact(user, request.str("emergency_contact_detail_id"));
        if (contact == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        contactsOf(user).remove(contact);
        return BackendServer.success();
    }

    /**
     * Saves the profile. An account that signed up by phone confirms its current password; a new
     * password replaces it; the number must not belong to another account.
     */
    private JsonObject updateProfile(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        if ("manual".equals(user.get("login_by").getAsString())
                && !user.get("password").getAsString().equals(request.str("old_password"))) {
            return BackendServer.failure(UserEndpoints.ERROR_WRONG_PASSWORD);
        }
        JsonObject owner = server.users.findByPhone(request.str("country_phone_code"), request.str("phone"));
        if (owner != null && owner != user) {
            return BackendServer.failure(UserEndpoints.ERROR_ALREADY_REGISTERED);
        }
        for (String key : new String[]{"first_name", "last_name", "email", "phone", "country_phone_code", "address"}) {
            user.addProperty(key, request.str(key));
        }
        if (!request.str("new_password").isEmpty()) {
            user.addProperty("password", request.str("new_password"));
        }
        byte[] picture = request.files.get("pictureData");
        if (picture != null) {
            String path = "uploads/" + store.newId() + ".jpg";
            server.putPage(path, picture);
            user.addProperty("picture", path);
        }
        JsonObject result = BackendServer.success();
        result.addProperty("message", "Profile updated");
        result.add("user_data", UserEndpoints.publicUser(user));
        return result;
    }
}
