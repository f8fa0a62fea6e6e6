package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The response fields describe the most recent request and are overwritten by each fetch. An
 * instance serves one request at a time.
 */
public final class HttpClient {

    /**
     * Код HTTP ответа.
     */
    public int responseCode = -1;

    /**
     * Ссылка редиректа (если сервис завершился редиректом)
     */
    public String redirectLocation;

    /**
     * Хранилище заголовков HTTP ответа.
     */
    private final Hashtable responseHeaders = new Hashtable();

    /**
     * Хранилище заголовков для редиректа.
     */
    private final Hashtable redirectHeaders = new Hashtable();

    /**
     * Кэш загруженных данных.
     */
    private RecordCache cacheStore = RecordCache.open("HTTPCache", 256000);

    /**
     * Срок годности ответа (мсек), 0 - не задан.
     */
    private long expiresAt;

    /**
     * Время сервера из заголовка Date (мсек).
     */
    private long serverDate;

    /**
     * Загружает данные по HTTP, используя при необходимости кэш.
     *
     * @param url URL, с которого загружается информация
     * @param headers заголовки запроса
     * @return содержимое
     */
    public final byte[] load(String url, Hashtable headers)
            throws IOException {
        RecordEntry re = new RecordEntry();
        // The returned array is the cached body. re.data holds the metadata written by store: a
        // long expiry, the content type (UTF) and the ETag (UTF), in that order.
        byte[] result = cacheStore.readRecord(url, re);
        long expires = 0;
        String etag = "";
        String cType = "";

        // Если запись с загруженным файлом есть, проверяет срок хранения
        if (result != null) {
            DataInputStream dis;

            try {
                // The read order must match the write order in store.
                dis = new DataInputStream(new ByteArrayInputStream(re.data));

                // Загружает время хранения файла в кэше
                expires = dis.readLong();
                // Загружает тип содержимого файла в кэше
                cType = dis.readUTF();

                // Срок хранения не задан или ещё не истёк - отдаёт данные
                // из кэша
                if (expires <= 0 || expires > System.currentTimeMillis()) {
                    // A cache hit makes no network request. Only content-type is reported, with
                    // code 200.
                    responseHeaders.clear();
                    responseHeaders.put("content-type", cType);
                    responseCode = HttpConnection.HTTP_OK;

                    return result;
                }

                // Срок истёк - загружает ETag для условного запроса
                etag = dis.readUTF();
            } catch (Exception ex) {
                // При ошибке чтения кэша данные загружаются с сервера
                result = null;
            }
        }

        // Если есть ETag для текущего URL, передаёт его серверу
        if (result != null) {
            if (etag.length() > 0) {
                // The caller's header table is modified and keeps If-None-Match after this call.
                headers.put("If-None-Match", etag);
            }
        }

        byte[] content = fetch("GET", url, headers, null);

        // Контент == null, когда исходный запрос не смог быть выполнен
        if (content == null) {
            return null;
        }

        // This is an identity check against the shared EMPTY array. A real empty 200 body is a
        // separate array, so it does not match.
        if (content == EMPTY) {
            // Данные не изменились, используется кэш
            store(url, result, cType);

            // At 304 fetch keeps the headers, whose ETag and expiry store has just written, but not
            // the code, so responseCode stays -1; the kept body's type is set here.
            responseHeaders.put("content-type", cType);

            return result;
        } else {
            // Успешный ответ может быть закэширован
            if (responseCode >= 200 && responseCode < 300) {
                String ct = getHeader("content-type");
                String cc = getHeader("cache-control");
                // Caching is suppressed only when cache-control equals "no-cache", ignoring case.
                // Combined values such as "no-cache, no-store" do not match.
                boolean nocache = (cc != null && cc.toLowerCase().equals("no-cache"));

                // Кэшируются только данные формата dorromex
                if (ct != null && ct.indexOf("dorromex") > -1 && !nocache) {
                    // Сохраняет данные в кэш
                    store(url, content, ct);
                }
            }
        }

        // Возвращает контент, каким он был только что загружен по HTTP.
        return content;
    }

    /**
     * Сохраняет контент в кэше вместе со сроком годности и ETag или удаляет
     * его из кэша, если срок годности уже истёк.
     *
     * @param url URL, к контенту которого относится данная операция
     * @param content контент для кэширования
     * @param cType тип загруженного контента
     */
    private void store(String url, byte[] content, String cType)
            throws IOException {
        String etag = getHeader("ETag");

        if (etag == null) {
            etag = "";
        }

        // Переводит срок годности из часов сервера в локальные
        long now = System.currentTimeMillis();

        // This moves the expiry from server time to local time. Example: serverDate 1000, now
        // 6000, expiresAt 3601000 gives 3606000.
        if (expiresAt > 0 && serverDate != 0) {
            expiresAt += now - serverDate;
        }

        // Срок годности уже истёк - удаляет сохранённый в кэше файл.
        if (expiresAt > 0 && expiresAt < now) {
            // An already expired response is removed and nothing is written.
            cacheStore.deleteEntry(url);
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        // An expiry of 0 is stored as-is, and load treats 0 as never expiring.
        dos.writeLong(expiresAt);
        dos.writeUTF(cType);
        dos.writeUTF(etag);

        // The content is stored as the record body, with the metadata kept beside it.
        cacheStore.writeRecord(url, content, baos.toByteArray());
    }

    /**
     * Выполняет запрос указанного типа. К запросу указывается URL ресурса,
     * передаются указанные заголовки и содержимое с телом запроса.
     * Перенаправления выполняются автоматически, при ошибках ввода-вывода
     * делается до трёх попыток.
     *
     * @param type тип запроса ("GET" или "POST")
     * @param url URL ресурса
     * @param headers заголовки запроса
     * @param content тело запроса или null
     * @return тело ответа или пустой массив при ответе 304
     * @throws Exception произошла ошибка во время исполнения
     */
    public final byte[] fetch(String type, String url, Hashtable headers,
                              byte[] content) {
        HttpConnection hc = null;
        InputStream i = null;
        byte[] bytes;

        try {
            // State is reset once per call, not per attempt. Redirect headers therefore accumulate
            // across a redirect chain.
            responseCode = -1;
            responseHeaders.clear();
            redirectHeaders.clear();
            redirectLocation = null;
            expiresAt = 0;
            serverDate = 0;

            // retries counts IOExceptions over all attempts, including those after a redirect.
            int retries = 0, read = 0, totalBytesRead = 0, size = -1, redirects = 0;

            while (true) {
                try {
                    // Формирует запрос
                    if (content != null) {
                        // Write mode is requested only when there is a body to send. The true
                        // argument asks for timeout exceptions.
                        hc = (HttpConnection) Connector.open(url,
                                Connector.READ_WRITE, true);
                    } else {
                        hc = (HttpConnection) Connector.open(url,
                                Connector.READ, true);
                    }

                    // Метод запроса
                    hc.setRequestMethod(type);

                    // Добавляет заголовки
                    if ("POST".equals(type) && !headers.containsKey(
                            "Content-Type")) {
                        // The default applies only when the key is exactly "Content-Type", because
                        // Hashtable keys are case-sensitive.
                        hc.setRequestProperty(
                                "Content-Type",
                                "application/x-www-form-urlencoded");
                    }

                    // Заголовки
                    for (Enumeration e = headers.keys(); e.hasMoreElements(); ) {
                        String k = (String) e.nextElement();

                        // Every header value must be a String, or the cast fails.
                        hc.setRequestProperty(k, (String) headers.get(k));
                    }

                    // Соединение закрывается после ответа
                    hc.setRequestProperty("Connection", "close");

                    // Добавляет содержимое
                    OutputStream o = null;

                    // The body must be written before getResponseCode, which completes the
                    // request.
                    if (content != null) {
                        try {
                            o = hc.openOutputStream();
                            o.write(content);
                        } finally {
                            if (o != null) {
                                try {
                                    o.close();
                                } catch (IOException ex) {
                                }
                            }
                        }
                    }

                    int s;

                    // Ответ 304 - данные не изменились
                    if ((s = hc.getResponseCode()) == HttpConnection.HTTP_NOT_MODIFIED) {
                        // The shared EMPTY array signals 304 to load, which recognises it by
                        // reference. The 304's ETag and expiry are kept for load to store.
                        keepResponseHeaders(hc);
                        bytes = HttpClient.EMPTY;
                        break;
                    }

                    // Переадресация
                    if (s >= 300 && s < 400) {
                        // A chain of more than five redirects, such as a loop, ends the request.
                        if (++redirects > 5) {
                            throw new IllegalStateException("Too many redirects: " + url);
                        }
                        // For any other 3xx code, the request follows Location and becomes a
                        // body-less GET.
                        redirectLocation = hc.getHeaderField("Location");

                        for (int j = 0; hc.getHeaderFieldKey(j) != null; j++) {
                            redirectHeaders.put(hc.getHeaderFieldKey(j).
                                    toLowerCase(), hc.getHeaderField(j));
                        }

                        // Устанавливает новые значения для URL и типа запроса
                        // и повторяет запрос
                        url = redirectLocation;
                        type = "GET";
                        content = null;

                        continue;
                    }

                    // Получает Content-Length
                    size = hc.getHeaderFieldInt("Content-Length", -1);
                    responseCode = s;

                    // Сохраняет заголовки ответа
                    keepResponseHeaders(hc);

                    // Читает тело ответа
                    i = hc.openInputStream();

                    // Размер неизвестен - читает до конца потока
                    if (size == -1) {
                        // Without Content-Length, the body is read until read returns 0 or less.
                        read = 0;
                        bytes = new byte[2048]; // 2k buffer

                        ByteArrayOutputStream b = new ByteArrayOutputStream();

                        do {
                            if ((read = i.read(bytes)) > 0) {
                                b.write(bytes, 0, read);
                            }
                        } while (read > 0);

                        // Устанавливает байты, собранные в чтении
                        bytes = b.toByteArray();
                    } else {
                        bytes = new byte[size];
                        totalBytesRead = 0;

                        while (totalBytesRead < size) {
                            read = i.read(bytes, totalBytesRead,
                                    size - totalBytesRead);

                            // <code>read</code> is the number of bytes read,
                            // or -1 if the end of the stream has been reached.
                            if (read < 0) {
                                break;
                            }

                            totalBytesRead += read;
                        }

                        // A short body raises IOException, so the download is retried.
                        if (totalBytesRead != size) {
                            throw new IOException("HttpLoad. Got "
                                    + totalBytesRead + " bytes of " + size);
                        }
                    }

                    break;
                } catch (IOException ex) {
                    // The third IOException is rethrown. Earlier ones restart from the current
                    // url, which may already be a redirect target.
                    if (++retries == 3) {
                        throw ex;
                    }
                } catch (Throwable t) {
                    // Any other failure is wrapped in a checked Exception and is not retried.
                    throw new Exception("Common loader problem: " + t);
                } finally {
                    // Each attempt closes its own stream and connection, so a retry or redirect
                    // opens fresh ones. Nulling them stops the outer finally from closing them
                    // again.
                    if (i != null) {
                        try {
                            i.close();
                            i = null;
                        } catch (Exception ex) {
                        } finally {
                            i = null;
                        }
                    }

                    if (hc != null) {
                        try {
                            hc.close();
                            hc = null;
                        } catch (Exception ex) {
                        } finally {
                            hc = null;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Checked exceptions escape even though the signature declares none. Callers must
            // catch Exception or Throwable to handle them.
            throw rethrow(t);
        } finally {
            if (i != null) {
                try {
                    i.close();
                } catch (Exception ex) {
                } finally {
                    i = null;
                }
            }

            if (hc != null) {
                try {
                    hc.close();
                } catch (Exception ex) {
                } finally {
                    hc = null;
                }
            }
        }

        return bytes;
    }

    /**
     * This array is a sentinel compared by reference. It must never be returned for a real body.
     */
    private static byte[] EMPTY = new byte[0];

    /**
     * Keeps the response headers, names lower-cased, with the server's Date and the expiry.
     */
    private void keepResponseHeaders(HttpConnection hc) throws IOException {
        for (int j = 0; hc.getHeaderFieldKey(j) != null; j++) {
            responseHeaders.put(hc.getHeaderFieldKey(j).
                    toLowerCase(), hc.getHeaderField(j));
        }

        // A missing Date header gives 0, and store then skips the clock conversion.
        serverDate = hc.getHeaderFieldDate("Date", 0);
        expiresAt = hc.getExpiration();
    }

    /**
     * Возвращает указанный заголовок после получения ответа от сервера.
     * Заголовки пересчитываются при каждом запросе.
     *
     * @param name имя требуемого заголовка
     * @return значение заголовка или null, если он не найден
     */
    public final String getHeader(String name) {
        // Keys are stored lowercased, so lookup ignores case. A null name throws
        // NullPointerException.
        return (String) responseHeaders.get(name.toLowerCase());
    }

    /**
     * Пробрасывает исключение без объявления его в сигнатуре метода.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is unchecked. The
        // original throwable therefore propagates unchanged, and the return type lets callers
        // write "throw rethrow(t)".
        throw (T) thrown;
    }
}
