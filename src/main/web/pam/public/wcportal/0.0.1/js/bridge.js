// Page side of the native bridge. The host offers window.PamBridge.exec(service, action, argsJson,
// callbackId) and answers with javascript:bridge.callback(callbackId, ok, message).
var bridge = {
    seq: 0,
    calls: {},
    exec: function (service, action, args, success, error) {
        var id = service + '.' + action + '#' + (++bridge.seq);
        bridge.calls[id] = {success: success, error: error};
        PamBridge.exec(service, action, JSON.stringify(args || {}), id);
    },
    callback: function (id, ok, message) {
        var call = bridge.calls[id], data = message, fn;
        try { data = JSON.parse(message); } catch (e) {}
        fn = call && (ok ? call.success : call.error);
        if (fn) fn(data);
    },
    // Shows a line under the buttons.
    show: function (name, data) {
        var line = document.createElement('div');
        line.textContent = name + ': ' + (typeof data === 'string' ? data : JSON.stringify(data) || '');
        document.getElementById('log').appendChild(line);
    },
    // One button per [service, action, args, label]; the answer is shown.
    buttons: function (list) {
        list.forEach(function (b) {
            var button = document.createElement('button'), name = b[3] || b[0] + '.' + b[1];
            button.textContent = name;
            button.onclick = function () {
                bridge.exec(b[0], b[1], b[2],
                    function (d) { bridge.show(name, d); },
                    function (e) { bridge.show(name + ' failed', e); });
            };
            document.getElementById('actions').appendChild(button);
        });
    }
};

// Called by plugins on whatever page started them.
function sumitLocation(place) { bridge.show('sumitLocation', place); }   // MapPlugin
function getPicture(paths) { bridge.show('getPicture', paths); }        // image pickers
function showProgress(download) { bridge.show('showProgress', download); } // DownLoadPlugin
function speechResult(speech) { bridge.show('speechResult', speech); }  // SpeechActivity
